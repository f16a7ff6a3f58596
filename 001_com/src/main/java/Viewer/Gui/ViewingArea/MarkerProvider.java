/*
 * Supplies the marker for a slider value, and says whether any selection exists.
 */
package Viewer.Gui.ViewingArea;

interface MarkerProvider {
    SliceMarker getMarker(int index);

    boolean hasSelection();
}
