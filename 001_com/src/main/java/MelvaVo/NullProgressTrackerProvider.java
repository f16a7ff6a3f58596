/*
 * Provider that always returns ProgressReporter.NO_OP, does nothing on reset and gives a fixed
 * name in toString. The interface's defaultProvider is an instance of it.
 */
package MelvaVo;

final class NullProgressTrackerProvider
    implements ProgressTrackerProvider
{
    public ProgressReporter getTracker()
    {
        return ProgressReporter.NO_OP;
    }

    /**
        {@inheritDoc}
     */
    public void reset()
    {
    }

    /**
        {@inheritDoc}
     */
    public String toString()
    {
        return "NULL_PROGRESS_TRACKER_PROVIDER";
    }
}
