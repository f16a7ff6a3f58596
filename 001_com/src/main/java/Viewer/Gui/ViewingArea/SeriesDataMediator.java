/*
 * Ties one ImageDataset to a SeriesView. It builds an ActiveImageRequest that is fed by an adapter
 * onto this mediator and a filter onto the dataset, registers a ViewportDatasetListener on the
 * dataset, and registers a SeriesRepaintListener on the session bus. Dataset callbacks come back
 * through the listener's queued tasks into handleImageUpdate, refreshStatus or showLoadError.
 * findImageId maps each view's current image into this dataset's id space and is shared with
 * ViewportContextAdapter. dispose undoes both registrations and disposes the loader.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import MelvaVo.CentralErrorReporter;
import MelvaVo.Series2;
import MelvaVo.Study2;
import MelvaVo.ViewerLocalization;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ImageQualityEvent;
import Viewer.Event.ImageQualityStatus;
import Viewer.Event.MelvaVoEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateCause;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.J2cAbruptDisconnectException;

import java.text.MessageFormat;
import java.util.List;

/*
 * Handles the asynchronous data loading for single series view
 */
public class SeriesDataMediator
{
    /**
     * Built in the constructor; setEnabled, start and dispose only forward to it.
     */
    private final ActiveImageRequest loader;
    /**
     * Created with this mediator as owner before the constructor body runs; its disposed flag
     * turns already-queued tasks into no-ops after dispose.
     */
    private final ViewportDatasetListener datasetListener = new ViewportDatasetListener(this);
    private final EventListener eventListener;
    private final StatusUpdatable statusSource;
    /**
     * Package-private so that the tasks, the adapter and the listener in this package can reach
     * the view.
     */
    final SeriesView seriesView;
    final ImageDataset dataset;
    /**
     * The session taken from the view's frame, kept so that dispose removes the listener from the
     * same session it was added to.
     */
    private final ViewerSession eventBus;

    SeriesDataMediator(SeriesView seriesView, ImageDataset dataset, StatusUpdatable statusSource)
    {
        this.seriesView = seriesView;
        this.dataset = dataset;
        // The dataset must be assigned first, because the filter captures this.dataset and would
        // otherwise get null.
        this.loader = new ActiveImageRequest(new ViewportContextAdapter(this), new DatasetViewFilter(this.dataset),
                this.dataset.getDatasetGroup());

        this.statusSource = statusSource;
        this.dataset.getEventDispatcher().addListener(this.datasetListener);

        this.eventListener = createEventListener(this.dataset, this.seriesView);
        this.eventBus = this.seriesView.getViewingArea().getFrame().getSession();
        // Only ItemListEvent is routed to the repaint listener.
        this.eventBus.addEventListener(ItemListEvent.class, this.eventListener);
    }

    private static EventListener createEventListener(ImageDataset dataset, SeriesView view )
    {
        return new SeriesRepaintListener(dataset, view);
    }

    public void setEnabled(boolean enabled)
    {
        this.loader.setEnabled(enabled);
    }

    public void start()
    {
        this.loader.load();
    }

    void dispose()
    {
        // The listener is marked disposed before it is unregistered, so any callback that arrives
        // in between only queues tasks that return early.
        eventBus.removeEventListener(ItemListEvent.class, eventListener);
        this.datasetListener.dispose();
        this.dataset.getEventDispatcher().removeListener(datasetListener);
        this.loader.dispose();
    }

    /*
     * Returns the view's current image id relative to this mediator's dataset, or null if the view has no valid image
     */
    ImageId findImageId(ImageView view )
    {
        // A view without a valid image yields null, which callers use to skip that view.
        SliceViewport sliceViewport = view.getSliceDisplay();
        if(!sliceViewport.hasValidImage())
            return null;
        ImageId imageId = sliceViewport.getCurrentImageId();
        ImageDataset viewDataset = view.getDataset();
        ImageDataset referencedDataset = viewDataset.getDatasetFor(imageId);
        // For example, if the view shows this very dataset, its id is used unchanged; if the view
        // shows another dataset whose image resolves to this one, the id is normalized through the
        // view's dataset; in any other case the view does not belong here and an exception is
        // thrown.
        if(viewDataset == dataset)
        {
            return imageId;
        }

        else if(referencedDataset == dataset)
        {
            return viewDataset.normalizeImageId(imageId);
        }
        else
        {
            throw new IllegalStateException("Neither the dataset nor referenced dataset of " + view + " matches " + this);
        }
    }

    /**
     * Runs from ImageUpdateTask. An event with a null image id applies to every view of this
     * mediator; otherwise only views whose mapped current id equals the event's id are marked
     * modified.
     */
    void handleImageUpdate(ImageUpdateEvent event)
    {
        loader.releaseIfUnneeded();

        boolean needsRepaint = false;
        for(ImageView view : (List<ImageView>) seriesView.getViewsFor(this))
        {
            ImageId imageId = findImageId(view);
            if(event.getImageId() == null || event.getImageId().equals(imageId))
            {
                // mark the displayed image as modified
                view.getSliceDisplay().markSourceImageModified();

                if (!event.getAction().equals(ImageUpdateCause.UNKNOWN))
                {
                    // post the image quality event for this image
                    postImageEvent(imageId, event);
                }
                // The refresh is done once after the loop rather than once per matching view.
                needsRepaint = true;
            }
        }
        if (needsRepaint)
        {
            seriesView.refresh();
        }

        // The display event is posted even when no view matched.
        seriesView.postDisplayEvent();
    }

    private void postImageEvent(ImageId imageId, ImageUpdateEvent event)
    {
        // The status stays null for any cause other than the two quality causes, so such a cause
        // still posts an event, with a null status.
        ImageQualityStatus status = null;
        ImageUpdateCause cause = event.getAction();
        if (cause.equals(ImageUpdateCause.IMAGE_QUALITY_REQUEST))
        {
            status = ImageQualityStatus.REQUEST;
        }
        else if (cause.equals(ImageUpdateCause.IMAGE_QUALITY_REACHED))
        {
            status = ImageQualityStatus.REACHED;
        }

        // The UID is taken from the dataset that actually holds the image, and the id is
        // normalized before the event is fired.
        String seriesUid = this.dataset.getDatasetFor(imageId).getSeries().getSeriesInstanceUid();
        ImageId baseImageId = this.dataset.normalizeImageId(imageId);
        ExceptionDispatcher.getInstance().fireEvent(
                new ImageQualityEvent(this, seriesUid, baseImageId, status));
    }

    /* Refresh the view and, if the status was updated, notify the status bar once the study is complete */
    final void refreshStatus()
    {
        // The view is always refreshed; the study's completeness is checked only when updateStatus
        // returns true, and updateComplete runs before isComplete is read.
        seriesView.refresh();
        if (!statusSource.updateStatus())
        {
            return;
        }
        Study2 study = seriesView.getDataSource().getStudy();
        study.updateComplete();
        if (study.isComplete())
        {
            seriesView.getViewingArea().getFrame().fireEvent(new MelvaVoEvent(this, study));
        }
    }

    /*
     * Report the load error; abrupt disconnects are only logged
     */
    void showLoadError(Throwable t)
    {
        String errorMessage;
        String logMessage;

        Series2 series = dataset.getSeries();
        // The message that names a location is used only when both the series and its data source
        // are present; otherwise the message without a location is used.
        if (series != null && series.getDataSource() != null)
        {
            errorMessage = MessageFormat.format(
                ViewerLocalization.getLocalizedString("DataSourceMediator.ErrorLoadingSeriesFromLocation.Message"),
                dataset.getSeriesHeader().getSeriesInstanceUid(), series.getDataSource().toString());
            logMessage = MessageFormat.format("Error loading series {0} from {1}", dataset.getSeriesHeader().getSeriesInstanceUid(),
                        series.getDataSource().toString());
        }
        else
        {
            errorMessage = MessageFormat.format(
                    ViewerLocalization.getLocalizedString("DataSourceMediator.ErrorLoadingSeriesNoLocation.Message"),
                    dataset.getSeriesHeader().getSeriesInstanceUid());
            logMessage = MessageFormat.format("Error loading series {0}", dataset.getSeriesHeader().getSeriesInstanceUid());
        }

        ViewerSession session = seriesView.getViewingArea().getFrame().getSession();
        // An abrupt disconnect is only logged; every other error is reported as a major network
        // notification with the full log text and the throwable.
        if(t instanceof J2cAbruptDisconnectException)
        {
            CentralErrorReporter.getInstance().logMessage(session, errorMessage);
        }
        else
        {
            CentralErrorReporter.getInstance().reportError(session, errorMessage, logMessage, t,
                NotificationSeverity.MAJOR, NotificationType.NETWORK, "IV_9");
        }
    }

    @Override
    public String toString()
    {
        // This text appears in the exception message of findImageId.
        return getClass().getName() + '@' + Integer.toHexString(hashCode())
                + "[ ViewingArea "  + seriesView.getViewingArea().getName()
                + ", SeriesView#" + seriesView.getPosition()
                + ", " + this.dataset + " ]";
    }
}
