/*
 * Source of the current progress reporter; defaultProvider is one shared instance that returns
 * ProgressReporter.NO_OP.
 */
package MelvaVo;

public interface ProgressTrackerProvider {

    ProgressTrackerProvider defaultProvider = new NullProgressTrackerProvider();

    ProgressReporter getTracker();

    void reset();
}
