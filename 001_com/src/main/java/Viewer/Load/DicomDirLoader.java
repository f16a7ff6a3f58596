/*
 * Loads a series held as local DICOM files by importing them through the DICOM service and waiting
 * for the series to appear in the data source. run builds an expected-series key from the first
 * file and the file count. startImport then wraps the listener, creates a task controller and
 * starts a SeriesArrivalWatcher before issuing the import. Any exception on that path goes to
 * handleError. submit hands the task to an executor obtained with a count of 1 and the name
 * DicomDirImport.
 */
package Viewer.Load;

import ZentaLia.Client.DicomClientException;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.ViewerLocalization;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomscp.DicomServiceClient;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public class DicomDirLoader extends AbstractDicomLoaderWorker {

    private static final int IMPORT_TIMEOUT_MS = 7 * 10 * 1000; // 70 seconds.
    private final List files;
    private DataSource dataSource;
        
    public DicomDirLoader(final LoadListener listener, final DicomDirSeriesLocation location, final SeriesSplittingOptions series) {
        super(listener, location, series);
        
        this.files = location.getFiles();
        this.dataSource = location.getDataSource();
        // A location without a data source is rejected here, because startImport needs it both to
        // wrap the listener and to watch for arrival.
        if (dataSource == null) throw new NullPointerException();
    }
    
    @Override
    public void run() {
        try {
            startImport(buildSeriesInfo(), dataSource, files, createCallListener());
        } catch (Exception t) {
            handleError(t);
        }
    }

    @Override
    void submit() {
        getExecutor(1, "DicomDirImport").execute(this);
    }
    
    @Override
    protected DicomObject getStudyDicomObject() throws DicomException, IOException {
        // Only the first file's header is read to stand for the study; an empty file list gives
        // null instead of an exception.
        final List files = ((DicomDirSeriesLocation)getLocation()).getFiles();
        if (!files.isEmpty()) {
            return JdtUtil.readDicomObject((File) files.get(0), false);
        } else {
            return null;
        }
    }

    /**
     * The expected count is the number of files. For example, 12 files give a key with count 12
     * and the uids read from the first file.
     */
    private ExpectedSeriesKey buildSeriesInfo() throws IOException, DicomException {
        // Throws IndexOutOfBoundsException on an empty file list; run() turns it into handleError.
        DicomObject firstImage = JdtUtil.readDicomObject((File)files.get(0), false);
        String studyUid = firstImage.getS(425);
        String seriesUid = firstImage.getS(426);
        Integer count = files.size();
        
        return new ExpectedSeriesKey(studyUid, seriesUid, count);        
    }
    
    private static TaskController startImport(final ExpectedSeriesKey series, final DataSource dataSource,
            final List files, final CallListener listener) throws DicomClientException {
        
        // The controller reports to this wrapper, built from the caller's listener, the data
        // source and the series uid.
        CallListenerWrapper wrapper = wrapListener(listener, dataSource, series.getSeriesInstanceUid());
        
        BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, wrapper, createInvoker());

        // Watch for load.        
        SeriesArrivalWatcher watcher = new SeriesArrivalWatcher(series, controller, dataSource, "DicomDir", 
                Cancellable.NULL_INSTANCE, IMPORT_TIMEOUT_MS);        
        // Watching begins before the import request, so a series stored while importDicomdir is
        // still running can be seen.
        watcher.startWatching();

        try {
            DicomServiceClient.importDicomdir(files, Collections.EMPTY_LIST);
        } catch (Exception e) {
            // On failure the watcher is stopped first. If the controller is already done, the
            // failure is raised as a DicomLoadException warning that the series may be incomplete.
            // Otherwise the error is recorded on the controller so its listener receives it.
            watcher.dispose();
            if (controller.isDone()) {
                String logMessage = MessageFormat.format("Unable to complete the Dicom file import request. It is possible that the series {0} is incomplete.", 
                        series.getSeriesInstanceUid());
                String localizedMessage = MessageFormat.format(
                        ViewerLocalization.getLocalizedString("DicomImportLoaderWorker.UnableToCompleteDicomFileIImport.Error.Message"), 
                        series.getSeriesInstanceUid());
                
                throw new DicomLoadException(new LocalizedMessage(logMessage, localizedMessage), e);
            } else {
                controller.setException(e);
            }
        }
        
        return controller;
    }  
}
