package Viewer.Imaging.Dataset;

/**
 * Tells the dataset code, which knows nothing of Swing, whether it runs on the event thread.
 */
public interface EventThreadChecker {

    boolean isEventThread();
}
