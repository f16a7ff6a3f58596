/*
 * A Callable that runs the performer's loadExternalLibraries on a pooled thread; performLogin
 * joins its future before initializing worklist preferences.
 */
package Viewer.Gui.Mainframe;

import java.util.concurrent.Callable;

class LibraryLoadingTask implements Callable<Void>
{
    final ApplicationStartupPerformer performer;

    LibraryLoadingTask(final ApplicationStartupPerformer performer)
    {
        this.performer = performer;
    }

    @Override
    public Void call()
    {
        performer.loadExternalLibraries();
        return null;
    }
}
