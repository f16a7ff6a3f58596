/*
 * Marker interface; it declares no methods.
 */
package Viewer.Gui.ViewingArea;

public interface ViewingAreaToken {}
