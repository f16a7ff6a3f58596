/*
 * Carries a load error to a later run and hands it to the listener's owner through showLoadError,
 * unless the listener was disposed in between.
 */
package Viewer.Gui.ViewingArea;

class ErrorTask implements Runnable
{
    final ViewportDatasetListener listener;
    final Throwable error;

    ErrorTask(ViewportDatasetListener listener, Throwable error)
    {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run()
    {
        if (listener.disposed)
        {
            return;
        }
        listener.owner.showLoadError(error);
    }
}
