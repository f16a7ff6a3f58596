/*
 * Thread that calls shutdown on the given worker once started, keeping that call off the caller's
 * thread.
 */
package MelvaVo;

class BackgroundRunner
    extends Thread
{
    final VoxarProxyWorker task;

    BackgroundRunner( VoxarProxyWorker task )
    {
        super();
        this.task = task;
    }
    
    @Override
    public void run()
    {
        task.shutdown();
    }
}
