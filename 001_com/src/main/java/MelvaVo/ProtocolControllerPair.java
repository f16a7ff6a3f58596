package MelvaVo;

/**
 * Immutable holder pairing a drop callback with its controller.
 */
public class ProtocolControllerPair {

    private final ViewItemDropCallback protocol;
    private final ProtocolController controller;

    public ProtocolControllerPair(ViewItemDropCallback protocol, ProtocolController controller) {
        this.protocol = protocol;
        this.controller = controller;
    }

    public ViewItemDropCallback getProtocol() {
        return protocol;
    }

    public ProtocolController getController() {
        return controller;
    }

}
