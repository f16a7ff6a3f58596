/*
 * Queued when loading completes; unless the listener was disposed, it runs the owner's
 * refreshStatus.
 */
package Viewer.Gui.ViewingArea;

class StatusTask implements Runnable
{
    final ViewportDatasetListener listener;

    StatusTask(ViewportDatasetListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        if (listener.disposed)
        {
            return;
        }
        listener.owner.refreshStatus();
    }
}
