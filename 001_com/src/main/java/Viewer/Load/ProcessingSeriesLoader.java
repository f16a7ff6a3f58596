/*
 * Loads a list of data models and reports each resulting series to a SeriesLoadOutcomeListener
 * once all of its images are ready. Study-level models are first expanded to series models. Series
 * models are then resolved asynchronously, and matchLoadedSeries records a Series2 for each
 * matched source in an associated set before loading starts. The set is the shared state: load
 * events and image updates both look series up there, each outcome removes its entry, and when the
 * set empties the loader stops listening for load events. Series whose images are not yet ready
 * get an image listener on every frame, and each update triggers a recheck.
 */
package Viewer.Load;

import MelvaVo.AssociatedSeriesSet;
import MelvaVo.DataModelDataSet;
import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessingSeriesLoader {

    private final ViewerSession session;

    /**
     * Package-visible so that the failure listener can report to it directly.
     */
    final SeriesLoadOutcomeListener displayHandler;

    /**
     * Pending series, looked up and removed by series instance UID; entries leave only through
     * onSeriesDone.
     */
    private final AssociatedSeriesSet seriesSet = new AssociatedSeriesSet();

    private final LoadEventListener loadEventListener;

    private final ImageDatasetListener imageUpdateListener;

    public ProcessingSeriesLoader(ViewerSession session, SeriesLoadOutcomeListener displayHandler) {
        this.session = session;
        this.displayHandler = displayHandler;
        this.loadEventListener = this.createLoadListener();
        this.imageUpdateListener = this.createImageListener();
    }

    /**
     * The load listener is registered on every call, before the empty-list check.
     */
    public void loadSeries(List models) {
        getSessionContext().addListener(loadEventListener);
        if (models.isEmpty()) {
            return;
        }
        // Only the first model is inspected to choose between the study path and the series path.
        if (isStudyLevelModel(models.get(0))) {
            loadFromStudyModels(models);
        } else {
            loadWithAccumulation(models);
        }
    }

    /**
     * A model without a series UID property counts as study-level.
     */
    private boolean isStudyLevelModel(Object item) {
        DataModel study = (DataModel) item;
        return study.getProperty(DicomAttribute.SeriesInstanceUID) == null;

    }

    /**
     * Each study model's callable yields series; SeriesMapResultHandler deduplicates them and
     * returns to loadWithAccumulation.
     */
    private void loadFromStudyModels(List studyModels) {
        LoaderUtilities.startAllCallables(studyModels, new SeriesMapResultHandler(this));
    }

    /**
     * Results from all callables are gathered before SeriesListResultHandler calls
     * matchLoadedSeries with this same model list.
     */
    void loadWithAccumulation(List models) {
        SeriesListResultHandler handler = new SeriesListResultHandler(this, models);
        LoaderUtilities.startAllCallables(models, new AccumulatingCallListener(handler));
    }

    /**
     * Pairs the loaded sources with the models by series UID, and removes sources that have no
     * model from the list in place, so loadAll sees only matched ones. Example: with models for
     * UIDs A and B and loaded sources A and C, only A remains and one Series2 is added to the set.
     */
    final void matchLoadedSeries(List models, List abstractSeries) {
        Map modelMap = new HashMap();
        for (Iterator iterator = models.iterator(); iterator.hasNext();) {
            DataModel model = (DataModel) iterator.next();
            // A later model with the same series UID replaces an earlier one in the map.
            modelMap.put(model.getProperty(DicomAttribute.SeriesInstanceUID), model);
        }
        for (Iterator iterator = abstractSeries.iterator(); iterator.hasNext();) {
            AbstractSeries series = (AbstractSeries) iterator.next();

            DataModel model = (DataModel) modelMap.get(series.getSeriesInstanceUid());
            if (model == null) {
                iterator.remove();
            } else {
                // The image data source comes from the model's own property rather than from the
                // loaded source.
                DataSource imageDataSource = (DataSource) model.getProperty(DataSource.dataSourceProperty);
                DataModelDataSet dataSet = new DataModelDataSet(model);
                Series2 associatedSeries = session.getDatasetStore().makeSeries(dataSet, imageDataSource);
                try {
                    // The set is assumed to take its own reference, since the one from
                    // makeSeries is always released.
                    seriesSet.add(associatedSeries);
                } finally {
                    associatedSeries.removeViewReference();
                }
            }
        }
        // Loading starts only after every matched series is in the set, so load events that arrive
        // early find their entry.
        session.getDatasetLoader().loadAll(abstractSeries);
    }

    private DatasetLoaderManager getSessionContext() {
        return session.getDatasetLoader();
    }

    /**
     * The listener is removed only when this removal leaves the set empty.
     */
    void onSeriesDone(String seriesInstanceUid) {
        seriesSet.removeByKey(seriesInstanceUid);
        if (seriesSet.size() == 0) {
            getSessionContext().removeListener(loadEventListener);
            DebugManager.getDefault().printDebug("ProcessingSeriesLoader: finished listening for load events");
        }
    }

    /**
     * Detaches from every frame before marking the series done.
     */
    private void unlistenSeries(Series2 series2) {
        for (int index = 0; index < series2.getNumberOfFrames(); index++) {
            series2.getFrame(index).getEventDispatcher().removeListener(imageUpdateListener);
        }
        onSeriesDone(series2.getSeriesInstanceUid());
    }

    /**
     * Events for series that are not in the set are ignored. A ready series goes to onSuccess and
     * is unlistened even if onSuccess throws; a series that is not ready gets frame listeners
     * instead.
     */
    void onSeriesOpened(Series2 newlyOpenedSeries) {
        Series2 associatedSeries = seriesSet.get(newlyOpenedSeries.getSeriesInstanceUid());
        if (associatedSeries == null) {
            return;
        }
        // A different instance with the same UID is only logged; the set's instance is the one
        // that gets reported.
        if (associatedSeries != newlyOpenedSeries) {
            DebugManager.getDefault().printWarning(
                    "Series opened is different from that in our associated series set ["
                            + associatedSeries.getSeriesInstanceUid() + "]");
        }
        if (allImagesLoaded(associatedSeries)) {
            try {
                displayHandler.onSuccess(associatedSeries);
            } finally {
                unlistenSeries(associatedSeries);
            }
        } else {
            listenToSeries(associatedSeries);
        }
    }

    /**
     * An unfiltered first frame counts as fully loaded without any image check. Otherwise every
     * frame must have all of its images ready.
     */
    private boolean allImagesLoaded(Series2 associatedSeries) {
        if (!associatedSeries.getFrame(0).isFiltered()) {
            return true;
        }
        for (int i = 0; i < associatedSeries.getNumberOfFrames(); i++) {
            if (!allImagesReady(associatedSeries.getFrame(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An image counts as not ready while its dataset reports isEmpty2.
     */
    private boolean allImagesReady(ImageDataset imageDataset) {
        for (Iterator iterator = imageDataset.getImageIds().iterator(); iterator.hasNext();) {
            ImageId imageId = (ImageId) iterator.next();
            if (imageDataset.getDatasetFor(imageId).isEmpty2()) {
                return false;
            }
        }
        return true;
    }

    private void listenToSeries(Series2 associatedSeries) {
        for (int i = 0; i < associatedSeries.getNumberOfFrames(); i++) {
            associatedSeries.getFrame(i).getEventDispatcher().addListener(imageUpdateListener);
        }
    }

    /**
     * Runs on each image update. Every pending series is rechecked, and ready ones take the same
     * success path as a fresh open.
     */
    final void dispatchReadySeries() {
        for (Iterator iterator = seriesSet.getAll().iterator(); iterator.hasNext();) {
            Series2 associatedSeries = (Series2) iterator.next();
            if (allImagesLoaded(associatedSeries)) {
                onSeriesOpened(associatedSeries);
            }
        }
    }

    /**
     * Single instances are kept in fields, so the exact objects that were added can later be
     * removed.
     */
    private LoadEventListener createLoadListener() {
        return new ProcessingSeriesLoadListener(this);
    }

    private ImageDatasetListener createImageListener() {
        return new ImageUpdateListener(this);
    }
}
