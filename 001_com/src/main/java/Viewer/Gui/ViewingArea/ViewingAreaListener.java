package Viewer.Gui.ViewingArea;

/**
 * NO_OP provides a shared listener for callers that don't need notifications.
 */
public interface ViewingAreaListener {
    void onShow();
    void onHide();
    void onRefresh();
    void onGridChanged();
    void onDispose();
    /**
     * The boolean result decides whether the close request goes ahead.
     */
    public boolean onRequestClose(boolean shutdownApplication);
    public static final ViewingAreaListener NO_OP = new NoOpListener();
}
