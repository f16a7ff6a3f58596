/*
 * Something that can be started and asked whether it has been started.
 */
package Viewer.Gui.Mainframe;

public interface Startable {
    void start();

    boolean isStarted();
}
