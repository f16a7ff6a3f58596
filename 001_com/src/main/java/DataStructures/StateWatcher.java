package DataStructures;

/**
 * Tells whether a tracked state changed since the watcher was last updated. A new watcher sees
 * the state as changed until its first update.
 */
public class StateWatcher
{
    private final StateTracker mTracker;
    private long mSeenVersion = -1;

    public StateWatcher(StateTracker tracker)
    {
        mTracker = tracker;
    }

    public boolean hasChanged()
    {
        return mTracker.getVersion() != mSeenVersion;
    }

    /**
     * Marks the current state as seen.
     */
    public void update()
    {
        mSeenVersion = mTracker.getVersion();
    }
}
