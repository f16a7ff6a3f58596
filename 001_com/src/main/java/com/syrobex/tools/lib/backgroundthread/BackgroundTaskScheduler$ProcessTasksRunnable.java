package com.syrobex.tools.lib.backgroundthread;

class BackgroundTaskScheduler$ProcessTasksRunnable implements Runnable
{
    BackgroundTaskScheduler$ProcessTasksRunnable( BackgroundTaskScheduler scheduler )
    {
        this.scheduler = scheduler;
    }

    public void run()
    {
        try
        {
            // Only a Throwable escaping processNextTask ends this loop. It is reported once as the
            // thread exit.
            while ( true )
            {
                scheduler.processNextTask();
            }
        }
        catch ( Throwable exception )
        {
            scheduler.mExceptionHandler.reportThreadExit( exception );
        }
    }

    final BackgroundTaskScheduler scheduler;
}
