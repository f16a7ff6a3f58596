/*
 * Ignores the new value and recomputes the extender's menu state on every change.
 */
package MelvaVo;

class MenuUpdateListener implements ValueChangeListener {
    final LogUploadFrameExtender extender;

    MenuUpdateListener(LogUploadFrameExtender extension) {
        extender = extension;
    }

    public void valueChanged(boolean newValue) {
        extender.updateMenuState();
    }
}
