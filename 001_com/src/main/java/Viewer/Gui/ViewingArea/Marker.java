/*
 * Declares a marker interface with no methods or constants.
 */
package Viewer.Gui.ViewingArea;

public interface Marker {

}
