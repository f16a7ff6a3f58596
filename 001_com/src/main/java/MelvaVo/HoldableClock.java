package MelvaVo;

/**
 * A clock that can be frozen: while any hold is active, getTime returns the timestamp of the first
 * hold.
 */
public class HoldableClock
{
    private long timestamp;
    private int holdCount = 0;

    public synchronized void hold(long timestamp)
    {
        holdCount++;
        // there already exists a hold so we must have a timestamp
        if (holdCount > 1)
        {
            return;
        }
        this.timestamp = timestamp;
    }

    public synchronized void release()
    {
        // Not guarded against going negative; unmatched releases would need as many extra holds
        // before the clock freezes again.
        holdCount--;
    }

    public synchronized long getTime()
    {
        if (holdCount > 0)
        {
            return timestamp;
        }
        return System.currentTimeMillis();
    }

}
