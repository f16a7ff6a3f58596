/*
 * Returns the reporter given at construction until reset is called. After that it returns
 * ProgressReporter.NO_OP for every later lookup.
 */
package MelvaVo;

public class DefaultProgressTrackerProvider implements ProgressTrackerProvider {

    private ProgressReporter tracker;

    public DefaultProgressTrackerProvider(ProgressReporter aTracker) {
        this.tracker = aTracker;
    }

    @Override
    public void reset() {
        this.tracker = ProgressReporter.NO_OP;
    }

    @Override
    public ProgressReporter getTracker() {
        return this.tracker;
    }
}
