package Viewer.Gui.ViewingArea;

/**
 * Evaluated again on every rebuildLayout, so the result may differ between calls.
 */
public interface ItemFilter {
    /**
     * @return true if corresponding widget should be displayed
     */
    boolean test();
}
