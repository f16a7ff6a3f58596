/*
 * Loads one series from its PACS location on a background thread and reports the result to a
 * LoadListener. When the local DICOM listener is connected, run first removes the locally stored
 * copy of the series under the conditions checked in refreshStoredSeries. It then loads the
 * dataset, compares the loaded instance count with the search result and hands the reader to the
 * listener. Failures become localized messages for the listener. Except for the no-image-data
 * case, they are also logged and reported to the central error reporter on the event thread.
 */
package Viewer.Load;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.StreamReader;
import MelvaVo.StreamReaderManager;
import MelvaVo.ViewerLocalization;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Util.DicomScpListener;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.SearchResultMatcher;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;
import com.syrobex.viewer.intelepacs.DataModelWrapper;

import java.awt.EventQueue;
import java.io.IOException;
import java.text.MessageFormat;

public class SeriesLoader extends DatasetLoadTask {
    /**
     * Trace text used when the location is not a DataModelWrapper, so no search result is
     * available to compare against.
     */
    private static final String NO_SEARCHER_MESSAGE = "DataSource.getSeriesSearcher().findStudies() was never used to find the Studies/Series.";
    /**
     * Marks that no explicit scale was requested; SeriesScaleProvider treats any negative scale as
     * a request for the modality default.
     */
    static final double NO_SCALE = -1;

    /**
     * Receives results and errors, and supplies the session that provides the dataset store,
     * preferences and Wavelet parameters.
     */
    final LoadListener dataSource;
    /**
     * Empty when the dataset store had no header for the series at construction; the notifiers put
     * it into report details.
     */
    final String studyInstanceUid;
    private LogDebugInfo debugInfo;
    private final double requestedScale;
    /**
     * Read by WaveletSeriesDataset when it registers the series directory with ImageCacheUpdater.
     */
    final boolean cacheAfterLoad;
    private final PacsSeriesLocation seriesRef;

    public SeriesLoader(LoadListener dataSource, PacsSeriesLocation seriesRef, double requestedScale, boolean cacheAfterLoad, SeriesSplittingOptions options) {
        super(seriesRef, options);
        this.dataSource = dataSource;
        this.seriesRef = seriesRef;
        this.requestedScale = requestedScale;
        this.cacheAfterLoad = cacheAfterLoad;
        // The cached header only enriches logging and report details; when it is missing, the
        // series can still be loaded.
        SeriesHeader seriesHeader = dataSource.getSession().getDatasetStore().getSeriesHeader(seriesRef.getSeriesInstanceUid());
        if (seriesHeader != null) {
            studyInstanceUid = seriesHeader.getStudyInstanceUid();
            debugInfo = new LogDebugInfo(seriesHeader.getSeriesInstanceUid(),
                                         seriesHeader.getStudyAccessionNumber(),
                                         seriesHeader.getSeriesNumber(),
                                         "Series Loader");
        } else {
            studyInstanceUid = "";
            debugInfo = new LogDebugInfo(seriesRef.getSeriesInstanceUid());
        }
    }

    @Override
    public void run() {
        // The stored copy is checked only while the local DICOM listener is connected, and this
        // check runs before the load starts.
        if (DicomScpListener.getInstance().isConnected()) {
            refreshStoredSeries();
        }

        try {
            SeriesReader series = loadDataset();
            // The count check only warns, so a series with fewer instances than expected is still
            // delivered to the listener.
            verifyInstanceCount(series.getSeriesHeader(), getLocation());
            dataSource.onLoaded(series, getLocation(), this);
            // Streaming readers are registered only after the listener has received them.
            if (series instanceof StreamReader) {
                StreamReaderManager.getInstance().register((StreamReader) series);
            }
        } catch (Throwable e) {
            String detailedErrorId;
            String errorMsg;
            // A series without image data is only reported to the listener; it is neither logged
            // nor sent to the central error reporter.
            if (e instanceof J2cSeriesWithoutImageDataException) {
                detailedErrorId = "Image contains no image data or unsupported image data.";
                errorMsg = ViewerLocalization.getLocalizedString("WaveletDatasetLoaderWorker.InvalidImageData.Error.Message");
            } else {
                String details = MessageFormat.format("Error loading series {0}", getLocation().getSeriesInstanceUid());
                errorMsg = MessageFormat.format(ViewerLocalization.getLocalizedString("WaveletDatasetLoaderWorker.ErrorLoadingSeries.Error.Message"),
                        getLocation().getSeriesInstanceUid());
                detailedErrorId = "Cannot open series ...";
                // The per-series message goes to the error reporter, while the listener receives
                // the generic cannot-open message because errorMsg is reassigned afterwards.
                reportLoadError(e, errorMsg, details);
                errorMsg = ViewerLocalization.getLocalizedString("WaveletDatasetLoaderWorker.CannotOpenSeries.Error.Message");
            }
            dataSource.onError(new LocalizedMessage(detailedErrorId, errorMsg), getLocation(), this);
        }
    }

    /**
     * Warns when the search result lists more images than the loaded header; fewer expected than
     * loaded is ignored. For example, search 120 and header 100 triggers the warning, while search
     * 100 and header 120 does not.
     */
    private void verifyInstanceCount(SeriesHeader serHdr, AbstractSeries series) {
        // The test uses getLocation but the cast uses the series argument; run passes
        // getLocation() as series, so both refer to the same object.
        if (!(getLocation() instanceof DataModelWrapper)) {
            Log.trace("Could not check for number of sop instances mismatch because " + NO_SEARCHER_MESSAGE);
            return;
        }

        DataModelWrapper modelFromSearch = (DataModelWrapper)series;
        DataModel model = modelFromSearch.getDataModel();
        Integer numImages = (Integer)model.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
        if (numImages == null) {
            Log.trace("Could not check for number of sop instances mismatch because information is not available from the data source.");
            return;
        }

        int actualNum = serHdr.getSopInstances().size();
        int expectedNum = numImages.intValue();

        if (expectedNum > actualNum) {
            String seriesDescription = (String)model.getProperty(DicomAttribute.SeriesDescription);
            String seriesName;

            // The series is named in the message by its quoted description, otherwise by '#' plus
            // its number, and otherwise by its instance UID.
            if (StringCheck.isStringBlank(seriesDescription)) {
                Integer seriesNumber = (Integer)model.getProperty(DicomAttribute.SeriesNumber);
                if (seriesNumber != null) {
                    seriesName = "#" + seriesNumber.intValue();
                }
                else {
                    seriesName = series.getSeriesInstanceUid();
                }
            }
            else {
                seriesName = "\"" + seriesDescription + "\"";
            }

            String errorMsg = MessageFormat.format(
                ViewerLocalization.getLocalizedString(
                    "WaveletDatasetLoaderWorker.NotAllImagesWereLoaded.Error.Message"),
                new Object[]{Integer.valueOf(expectedNum), seriesName, Integer.valueOf(actualNum)});
            String warningMsg = MessageFormat.format(
                    "Detected mismatch in number of instances:\n Search results contains {0} instances\n SeriesHeader contains {1} instances for series:{2}\n"
                            + "This can happen if the series is being received right now or the SeriesHeader.ish and the number of j2c files are not in sync.",
                    Integer.valueOf(expectedNum), Integer.valueOf(actualNum), series.getSeriesInstanceUid());
            Log.warning(warningMsg);
            // The report is posted to the AWT event thread instead of being raised on this worker
            // thread.
            EventQueue.invokeLater(new InstanceMismatchNotifier(this, errorMsg, warningMsg));
        }
    }

    /**
     * Removes the stored copy when the database has no record of the series, or when its record
     * matches the search result's model.
     */
    private void refreshStoredSeries() {

        if (!(getLocation() instanceof DataModelWrapper)) {
            Log.trace("Could not check if the series in the database needs updating because " + NO_SEARCHER_MESSAGE);
            return;
        }

        // Any failure is logged and swallowed, so the load still proceeds.
        try {
            DataModelWrapper wrapper = (DataModelWrapper)getLocation();
            DataModel model = SeriesSearcher.findSeriesModel(wrapper.getSeriesInstanceUid());
            if (model == null || SearchResultMatcher.matchesSearch(wrapper.getDataModel(), model)){
                DicomStorageUtils.removeSeries(
                        (String)wrapper.getDataModel().getProperty(DicomAttribute.StudyInstanceUID),
                        wrapper.getSeriesInstanceUid());
            }
        } catch (Exception x) {
            Log.exception("Could not check the database or remove old series.", x);
        }
    }

    /**
     * Logs at once on the worker thread, then sends the report through the event thread.
     */
    private void reportLoadError(Throwable e, String message, String description) {
        Log.exception(description, e);
        LoadErrorNotifier notify = new LoadErrorNotifier(this, message, description, e);
        EventQueue.invokeLater(notify);
    }

    /**
     * Builds connection parameters for the series host and opens a WaveletSeriesDataset with the
     * requested scale, passing getSeries() as the splitting options. If the proxy type changed
     * while connecting, the updated parameters are stored in the session.
     */
    @Override
    public SeriesReader load() throws J2cProtocolException, IOException, DicomException {
        WaveletConnectionParameters params = dataSource.getSession().createWaveletParameters(seriesRef.getHostName());
        WaveletSeriesDataset dataset = new WaveletSeriesDataset(this, params, seriesRef.getSeriesInstanceUid(),
                                                                new SeriesScaleProvider(requestedScale, dataSource), getSeries(),
                                                                debugInfo,
                                                                StreamingImageTaskExecutor.getInstance());
        WaveletConnectionParameters newParams = dataset.getConnectionParameters();
        if (newParams.proxyTypeModified()) {
            //Connection type was changed - update connection parameters
            dataSource.getSession().registerWaveletParameters(newParams);
        }
        return dataset;
    }
}
