/*
 * Two constants, SYSTEM and USER, with no fields or behavior.
 */
package Viewer.Gui.ViewingArea;

public enum ViewingGridElementContext {
    SYSTEM,
    USER
}
