/*
 * An empty marker type with no fields or methods, so its instances hold no state.
 */
package Viewer.Gui.ViewingArea;

class ViewingAreaMarker {

}
