package MelvaVo;

import com.syrobex.integration.voxar.VoxarProxy;

/**
 * A unit of work run against a VoxarProxy; the caller waits on awaitCompletion until
 * signalCompletion is called.
 */
abstract class VoxarTask
{
    abstract void performWork( VoxarProxy voxarProxy )
        throws Throwable;
    
    /**
     * Blocks until {@link #signalCompletion()} is called. An interruption stops the wait and is
     * recorded as the failure.
     */
    synchronized void awaitCompletion()
    {
        // The loop guards against spurious wakeups.
        while( !done ) {
            try {
                wait();
            }
            catch( InterruptedException e ) {
                // The interrupt status is not restored; the caller learns of it only through
                // getFailure.
                failure = e;
                break;
            }
        }
    }
    
    synchronized void signalCompletion()
    {
        done = true;
        // notify wakes a single waiter, so only one thread should wait per task.
        notify();
    }
    
    /**
     * Set by setFailure or by an interrupted wait; null means no failure was recorded.
     */
    public Throwable getFailure() {
        return failure;
    }
    public void setFailure( Throwable e ) {
        failure = e;
    }
    
    private boolean done = false;
    private Throwable failure = null;
}
