package Viewer.Gui.ViewingArea;

/**
 * Listener that ignores every callback and accepts any value.
 */
final class NoOpListener implements ViewingAreaListener {
    public void onLoad() {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public void onResize() {
    }

    public void onRefresh() {
    }

    public boolean accept(boolean value) {
        return true;
    }
}
