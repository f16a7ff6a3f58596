package Viewer.Gui.ViewingArea;

/**
 * Follows an expandable viewing area item: onApply before its icon opens its component, onAttach
 * after, onClose before it goes back to its icon, onDetach after, and onRefresh each time the item
 * list is laid out again.
 * NO_OP provides a shared listener for callers that don't need notifications.
 */
public interface ViewingAreaListener {
    void onApply();
    void onAttach();
    void onRefresh();
    void onClose();
    void onDetach();
    /**
     * The boolean result decides whether the item may take the requested expanded state.
     */
    public boolean acceptFocus(boolean gained);
    public static final ViewingAreaListener NO_OP = new NoOpListener();
}
