/*
 * Receives ImageDataset callbacks and turns each one into a task for the AWT event thread that
 * calls back into the owning SeriesDataMediator. dispose sets the disposed flag, and each task
 * checks it first, so tasks still queued after the mediator is disposed do nothing. onImageLoaded
 * queues nothing: it writes one trace line, the first time an image loads for this viewport.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.EventQueue;

class ViewportDatasetListener implements ImageDatasetListener
{
    /**
     * Set once by dispose and never cleared; each queued task reads it before doing any work.
     */
    boolean disposed;
    final SeriesDataMediator owner;
    private boolean populated;

    ViewportDatasetListener(SeriesDataMediator source)
    {
        this.owner = source;

        disposed = false;
        populated = false; //Set once the first loaded image has been logged
    }

    public void dispose()
    {
        // dispose is expected to be called from the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        disposed = true;
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent updateEvent)
    {
        // The yield happens only off the event thread; a call already made on it goes straight to
        // invokeNowOrLater.
        if (!EventQueue.isDispatchThread())
        {
            //ensure real-time events are processed before this
            Thread.yield();
        }
        EventQueueUtilities.invokeNowOrLater(new ImageUpdateTask(this, updateEvent));
    }

    @Override
    public void onDatasetChanged()
    {
        // Unlike image updates, dataset changes, errors and completion are always deferred with
        // invokeLater, even when the call is already on the event thread.
        EventQueue.invokeLater(new RefreshTask(this));
    }

    @Override
    public void onError(Throwable t)
    {
        EventQueue.invokeLater(new ErrorTask(this, t));
    }

    @Override
    public void onComplete()
    {
        EventQueue.invokeLater(new StatusTask(this));
    }

    @Override
    public void onImageLoaded(ImageId imageId, boolean imageChanged)
    {
        // Check if this is the first time the series view posted with data
        if (populated)
        {
            //We have already posted
            return;
        }
        else
        {
            // The flag is set before the try block, so a failure while building the trace is not
            // retried on the next image.
            populated = true;
        }

        try
        {
            //Add some debugging information around the viewport being populated for the purpose of troubleshooting
            //Log the study accession number and series UID for troubleshooting
            Series2 series = owner.seriesView.getDataSource();
            ImageDataset targetDataset = owner.dataset.getDatasetFor(imageId);

            SeriesHeader header = targetDataset.getSeriesHeader();
            String accessionNo = header.getStudyAccessionNumber();
            // The series UID comes from the view's data source, while the accession number, SOP
            // and frame come from the header of the dataset that holds the image.
            String seriesUid = series.getSeriesInstanceUid();

            String sopInstanceUid = header.getImageSopInstanceUid(imageId);
            int frameNumber = header.getImageFrameNumberNoThrow(imageId);

            //Build report string and send to trace output
            StringBuffer logMessage = new StringBuffer();
            logMessage.append(">> Viewport ").append(owner.seriesView.getPosition());
            logMessage.append(" got populated with ");
            logMessage.append("Acc [").append(accessionNo).append("]");
            logMessage.append(", series UID [").append(seriesUid).append("]");
            logMessage.append(", dataset [").append(targetDataset.getIndex()).append("]");
            logMessage.append(", SOP [").append(sopInstanceUid).append("]");
            logMessage.append(", frameNum [").append(frameNumber).append("].");

            BaseViewerFrame baseViewerFrame = owner.seriesView.getMainFrame();
            // The elapsed time is added only when the main frame is a ViewingFrame; for example, a
            // load context created at 1000 ms and a current time of 4500 ms give "[3500] ms".
            if (baseViewerFrame instanceof ViewingFrame)
            {
                ViewingFrame vf2 = (ViewingFrame)baseViewerFrame;
                logMessage.append(" Elapsed time since study load started [");
                LoadContext loadContext = vf2.getFrameContext().getLoadContext();
                logMessage.append( System.currentTimeMillis() - loadContext.getCreatedAt());
                logMessage.append( "] ms.");
            }

            Log.trace(logMessage.toString());
        }
        catch (Throwable t)
        {
            //Logging failures are ignored
        }
    }
}
