/*
 * Implemented by objects that refresh their status and report a boolean.
 */
package Viewer.Gui.ViewingArea;

public interface StatusUpdatable {
    boolean updateStatus();
}
