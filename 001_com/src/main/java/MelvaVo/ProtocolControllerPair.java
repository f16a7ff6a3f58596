/*
 * Holds a drop callback together with its step button so both can be passed and returned as one
 * value; neither field is checked for null.
 */
package MelvaVo;

public class ProtocolControllerPair {

    private final ViewItemDropCallback protocol;
    private final ProtocolStepButton controller;

    public ProtocolControllerPair(ViewItemDropCallback protocol, ProtocolStepButton controller) {
        this.protocol = protocol;
        this.controller = controller;
    }

    public ViewItemDropCallback getProtocol() {
        return protocol;
    }

    public ProtocolStepButton getController() {
        return controller;
    }

}
