/*
 * Ignores every viewing-area callback and accepts focus whatever value is passed.
 */
package Viewer.Gui.ViewingArea;

final class NoOpListener implements ViewingAreaListener {
    public void onApply() {
    }

    public void onAttach() {
    }

    public void onClose() {
    }

    public void onDetach() {
    }

    public void onRefresh() {
    }

    public boolean acceptFocus(boolean value) {
        return true;
    }
}
