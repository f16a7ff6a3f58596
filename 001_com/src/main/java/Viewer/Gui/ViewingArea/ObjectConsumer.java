/*
 * Callback receiving a single untyped object.
 */
package Viewer.Gui.ViewingArea;

public interface ObjectConsumer {
    void accept(Object object);
}
