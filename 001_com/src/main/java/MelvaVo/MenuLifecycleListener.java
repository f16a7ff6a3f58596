/*
 * Refreshes the extender's menu state whenever the log upload feature reports opening or closing.
 */
package MelvaVo;

class MenuLifecycleListener implements MenuStateListener {
    final LogUploadFrameExtender extender;

    MenuLifecycleListener(LogUploadFrameExtender extension) {
        extender = extension;
    }

    public void onOpen() {
        extender.updateMenuState();
    }

    public void onClose() {
        extender.updateMenuState();
    }
}
