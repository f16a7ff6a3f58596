/*
 * Fetches a remote series into local storage with a DICOM move and reports when it has arrived.
 * startMove checks the local database to decide whether a move is needed. A series that is
 * missing, or that is flagged by the SearchResultMatcher checks, is moved, after the local copy is
 * removed when the search check matches. Otherwise the controller completes at once with a tracker
 * pointing at the local data model. run drives startMove with the task's listener, while the
 * static loadSeries drives it with a SeriesLoadCallback and blocks until it finishes.
 */
package Viewer.Load;

import ZentaLia.Client.DicomClientException;
import ZentaLia.Client.MoveClient;

import MelvaVo.ViewerLocalization;
import MelvaVo.DataModelDataSource;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Util.Gate;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SearchResultMatcher;
import com.syrobex.viewer.dicomsearch.SeriesSearchFactory2;
import com.syrobex.viewer.dicomsearch.SeriesSearchSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

import java.io.IOException;
import java.text.MessageFormat;

public class DicomSeriesLoader extends AbstractDicomLoaderWorker {
    
    private static final int MOVE_TIMEOUT_MS = 10 * 60 * 1000; // 10 minutes.
    /**
     * submit asks for an executor of this size, keyed by the request's connection parameters.
     */
    private static final int THREAD_COUNT    = 4;

    private final SeriesSearchSource request;
    private final DataSource         dataSource;

    public DicomSeriesLoader(final LoadListener listener, final SeriesSearchSource request, final SeriesSplittingOptions series) {
        super(listener, request, series);
        this.request = request;
        this.dataSource = this.request.getDataSource();
    }

    @Override
    public void run() {
        try {
            startMove(this.request.getConnectionParameters(), dataSource, this.request.getDataModel(), createCallListener());
        } catch (DicomClientException dce) {
            handleError(dce);
        }
    }

    @Override
    void submit() {
        getExecutor(THREAD_COUNT, this.request.getConnectionParameters()).execute(this);
    }

    @Override
    protected DicomObject getStudyDicomObject() throws DicomException, IOException {
        // The study uid comes from the search data model and the series uid from the location.
        return DicomSeriesReader.loadDicomObject(
                (String) ((SeriesSearchSource)getLocation()).getDataModel().getProperty(DicomAttribute.StudyInstanceUID),
                getLocation().getSeriesInstanceUid());
    }

    /**
     * Blocks the caller until the controller finishes. The one-element arrays let the callback
     * hand back the error or the tracker. The Gate is opened in handleFinally, so the wait ends on
     * success, error and cancel alike.
     */
    public static DicomLoadTracker loadSeries(
            final DicomConnectionParameters params, final DataSource dataSource, final DataModel seriesFilter) throws Exception {
        
        if (dataSource == null) throw new NullPointerException("DataSource cannot be null.");
        
        final Gate completion = new Gate();
        final Exception[] errors = new Exception[1];
        final DicomLoadTracker[] results = new DicomLoadTracker[1];
        
        // If startMove itself throws, the exception leaves this method before any waiting.
        startMove(params, dataSource, seriesFilter, new SeriesLoadCallback(errors, completion, results));
        
        try {
            completion.awaitSignal();
        } catch (InterruptedException ie) {
            throw ie;
        }
            
        // An error takes precedence over any result; a cancellation shows up here as a
        // CancellationException.
        if (errors[0] != null) throw errors[0];
            
        return results[0];
    }

    private static TaskController startMove(final DicomConnectionParameters params, final DataSource dataSource, 
            final DataModel series, final CallListener outsideListener) throws DicomClientException {

        // Both uids are read from the requested series' data model and drive the local lookup, the
        // removal and the move.
        String studyInstanceUID = (String) series.getProperty(DicomAttribute.StudyInstanceUID);
        String seriesInstanceUID = (String) series.getProperty(DicomAttribute.SeriesInstanceUID);

        CallListenerWrapper insideListener = wrapListener(outsideListener, dataSource, seriesInstanceUID);

        BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, insideListener, createInvoker());
        DataModel localSeries = null;

        boolean missing;
        try {
            localSeries = SeriesSearcher.findSeriesModel(seriesInstanceUID);
            // A failed lookup finishes the controller with a localized error instead of throwing.
            missing = localSeries == null;
        } catch (Exception e) {
            String logMessage = "Unable to query the local database. Is DicomScp running?";
            String localizedMessage = ViewerLocalization.getLocalizedString("DicomDatasetLoaderWorker.UnableToQueryDatabase.Error.Message");

            controller.setException(new LocalizedLoadException(new LocalizedMessage(logMessage, localizedMessage), e));
            return controller;
        }

        // With no local copy, missing is true, so both flags are true and the series is moved.
        // With a local copy, changed and remove take the matcher results; if both are false, the
        // local copy is used as is.
        boolean changed = missing || SearchResultMatcher.matchesSeriesCount(series, localSeries);

        boolean remove = missing || SearchResultMatcher.matchesSearch(series, localSeries);

        if (remove || changed) {
            // Removal comes before the move. If removal fails, no move is started and the
            // controller carries the error.
            if (remove) {
                try {
                    DicomStorageUtils.removeSeries(studyInstanceUID, seriesInstanceUID);
                } catch (IOException ioEx) {
                    String logMessage = MessageFormat.format("Cannot remove local series: {0} from the local database.", seriesInstanceUID);
                    String localizedMessage = MessageFormat.format(
                            ViewerLocalization.getLocalizedString("DicomDatasetLoaderWorker.CannotRemoveLocalSeries.Error.Message"), seriesInstanceUID);

                    controller.setException(new LocalizedLoadException(new LocalizedMessage(logMessage, localizedMessage), ioEx));
                    return controller;
                }
            }

            MoveClient moveClient = SeriesSearchFactory2.createMoveClient(params, studyInstanceUID, seriesInstanceUID);

            SeriesArrivalWatcher seriesWatcher = new SeriesArrivalWatcher(new ExpectedSeriesKey(series), controller, dataSource, params.getCalledAe(),
                    moveClient, MOVE_TIMEOUT_MS);

            // The watcher starts before move() and receives the move client as its Cancellable, so
            // arrival during the move can be observed.
            seriesWatcher.startWatching();
            try {
                moveClient.move();
            } catch (DicomClientException e) {
                // Same handling as the file import. Once the controller is done, the failure
                // becomes a DicomLoadException naming the series; otherwise it is stored on the
                // controller.
                seriesWatcher.dispose();
                if (controller.isDone()) {
                    String logMessage = MessageFormat.format("Unable to complete the move request. It is possible that the series {0} is incomplete.",
                            describeSeries(series));
                    String localizedMessage = MessageFormat.format(
                            ViewerLocalization.getLocalizedString("DicomDatasetLoaderWorker.UnableToCompleteMoveRequest.ErrorMessage"), describeSeries(series));

                    throw new DicomLoadException(new LocalizedMessage(logMessage, localizedMessage), e);
                } else {
                    controller.setException(e);
                }
            }
        } else {
            DicomLoadTracker seriesLoadHelper = new DicomLoadTracker(new ExpectedSeriesKey(series));
            // The series is already stored locally: complete right away with the local copy.
            DataModelDataSource seriesDataSource = new DataModelDataSource(seriesInstanceUID, localSeries);
            seriesDataSource.setDataSource(dataSource);
            seriesLoadHelper.setSeriesLocation(seriesDataSource);
            controller.setResult(seriesLoadHelper);
            seriesLoadHelper.setComplete(true);
        }

        return controller;
    }

    /**
     * Builds a label for error messages: the description, else "#" plus the series number (for
     * example "#3"), else the series uid.
     */
    private static String describeSeries(final DataModel series) {
        String description = (String) series.getProperty(DicomAttribute.SeriesDescription);
        if (StringCheck.isStringBlank(description)) {
            Integer seriesNumber = (Integer) series.getProperty(DicomAttribute.SeriesNumber);
            if (seriesNumber != null) {
                return "#" + seriesNumber;
            } else {
                return (String) series.getProperty(DicomAttribute.SeriesInstanceUID);
            }
        }

        return description;
    }

}
