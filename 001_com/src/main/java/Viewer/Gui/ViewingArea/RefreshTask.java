/*
 * Queued when the dataset changes; unless the listener was disposed, it asks the owner's series
 * view to post a display event.
 */
package Viewer.Gui.ViewingArea;

class RefreshTask implements Runnable
{
    final ViewportDatasetListener listener;

    RefreshTask(ViewportDatasetListener listener)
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
        listener.owner.seriesView.postDisplayEvent();
    }
}
