/*
 * Implementations receive an ObjectConsumer through observe.
 */
package Viewer.Gui.ViewingArea;

public interface ViewingAreaObserver {
    void observe(ObjectConsumer consumer);
}
