/*
 * Exports a fixed set of series and returns the handler's result with the skipped items. The
 * constructor turns every dataset of the series source into its storage location and rejects null
 * or transient ones. runExport then drives the export: prepare makes a temporary directory and
 * reads the DICOM headers, optionally adding series for missing references. computeTotalSize sizes
 * the work, and exportSeries loads or reuses each series and passes it to the SeriesExportHandler.
 * Cancellation is a volatile flag that is checked between phases and before each series. close,
 * run in a finally, clears the series source and deletes the temporary directory, after which
 * exportSeries refuses to run.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerRuntimeException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.DicomSearchException;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.export.dicomdir.DicomDirBuilder;
import com.syrobex.viewer.export.dicomdir.SeriesLoader;
import com.syrobex.viewer.export.dicomdir.StatusReporter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.SwingUtilities;

public class DicomExporter implements CancellableCallable
{
    private static final String EXPORT_TEMP_DIR_NAME = "DicomExport";

    private ViewerSession session;
    private volatile boolean closed;
    private List<AbstractSeries> series;
    private Map<String, DicomSeriesHeader> headersBySeriesUid;
    /**
     * Maps a series UID to the SOP instances that must be exported from it; when a series has no
     * entry, the header's full instance set is used instead.
     */
    private Map<String, Set<String>> selectedSopInstancesBySeriesUid;
    /**
     * Serves both as the input list and as live state: series are appended to it during prepare
     * and removed from it one by one as exportSeries handles them.
     */
    private final AreaSeriesSource seriesList;
    private volatile boolean cancelRequested;
    Cancellable cancellable;
    private final SeriesExportHandler exportHandler;
    private StatusReporter progressReporter;
    private ProgressMeter progressMeter;
    private File tempDirectory;

    /**
     * Starts as empty collections so that an ExportResult built before prepare has replaced them
     * still carries lists rather than nulls.
     */
    private ImmutableList skippedItems = ImmutableList.of();
    private ImmutableMultimap<String, String> skippedItemsBySeries = ImmutableMultimap.of();

    /**
     * Makes sure the lossy-quality dialog is shown at most once for each exporter, however many
     * series contain lossy frames.
     */
    private boolean qualityWarningShown = false;

    public DicomExporter(ViewerSession sessionToUse, AreaSeriesSource seriesSource, SeriesExportHandler exportHandler,
            StatusReporter progressReporter, ProgressMeter progressMeter, Cancellable cancellable)
    {
        this.closed = false;
        this.session = sessionToUse;
        this.seriesList = seriesSource;
        this.cancellable = cancellable;
        this.exportHandler = exportHandler;
        this.progressReporter = progressReporter;
        this.progressMeter = progressMeter;
        // Resolves the locations right away, so a series without a usable source fails in the
        // constructor, before any export work starts.
        collectSeriesLocations();
    }

    /**
     * Builds the series list in the same order as the source. A null data source raises
     * NullPointerException and a TransientSeriesLocation raises IllegalStateException, and either
     * one aborts construction.
     */
    private void collectSeriesLocations()
    {
        List<DataSet> orphanedSeries = seriesList.getAll();
        series = new ArrayList<AbstractSeries>(orphanedSeries.size());
        for (DataSet seriesToExport : orphanedSeries)
        {
            AbstractSeries seriesLocation = seriesToExport.getDataSource();
            if (seriesLocation == null)
            {
                throw new NullPointerException("Series had a null SeriesLocation: " + seriesToExport.toDisplayString());
            }
            else if (seriesLocation instanceof TransientSeriesLocation)
            {
                throw new IllegalStateException("Series had a TransientSeriesLocation: "
                        + seriesToExport.toDisplayString());
            }

            series.add(seriesLocation);
        }
    }

    /**
     * For each newly added location, creates a dataset from the header read by prepare and stores
     * that header in the session's dataset store. headersBySeriesUid must already be filled when
     * this runs.
     */
    private void registerSeriesLocations(Collection<? extends AbstractSeries> newSeries)
    {
        for (AbstractSeries location : newSeries)
        {
            String uid = location.getSeriesInstanceUid();
            SeriesHeader header = headersBySeriesUid.get(uid);

            DataSet series = createAndPrepareSeries(location, header);
            session.getDatasetStore().updateSeriesHeader(series, header);
        }
    }

    /**
     * Adds the new dataset to the series source and then drops the view reference taken at
     * creation, in a finally so that the reference is released even if add throws.
     */
    private DataSet createAndPrepareSeries(AbstractSeries location, SeriesHeader header)
    {
        DataSet series = session.getDatasetStore().createDataSet(header, location);
        try
        {
            seriesList.add(series);
        }
        finally
        {
            series.removeViewReference();
        }
        return series;
    }

    /**
     * Can be run more than once: the temporary directory is deleted only while the field is set,
     * and the field is then nulled, so later calls just clear the source again.
     */
    public void close()
    {
        seriesList.clear();

        if (tempDirectory != null)
        {
            FileOperations.removeDirectory(tempDirectory);
            tempDirectory = null;
        }
        closed = true;
    }

    @Override
    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }

    /**
     * A new random UUID names the temporary directory, so concurrent exports under the shared
     * "DicomExport" name do not collide. An IOException becomes an ExportException.
     */
    public void prepare(ProgressMeter progressMeter) throws ExportException
    {
        try
        {
            UUID tempDirectoryUuid = UUID.randomUUID();
            this.tempDirectory = TempDirectoryManager.getInstance().createNamedTempDirectory(EXPORT_TEMP_DIR_NAME,
                    tempDirectoryUuid.toString());
        }
        catch (IOException ioe)
        {
            throw new ExportException("Cannot create a temporary directory.", ioe);
        }

        // Once the headers have been read, a second call builds no new DicomDirBuilder and keeps
        // the earlier headers, skipped items and SOP selections.
        if (headersBySeriesUid != null)
            return;

        DicomDirBuilder builder = new DicomDirBuilder(session, series, progressMeter, tempDirectory);
        headersBySeriesUid = builder.getSeriesHeaders();
        skippedItems = builder.getFailedHeaders();
        skippedItemsBySeries = builder.getUnresolvedReferences();
        // Only in append mode does the builder's missing-series map restrict the SOPs. The
        // builder's extra series are then appended both to the local list and to the series
        // source, so the export loop also visits them.
        if (exportHandler.shouldAppendInstances())
        {
            selectedSopInstancesBySeriesUid = builder.getMissingSeries();
            Collection<? extends AbstractSeries> newSeries = builder.getExportSeries();
            series.addAll(newSeries);
            registerSeriesLocations(newSeries);
        }
        else
        {
            selectedSopInstancesBySeriesUid = Collections.emptyMap();
        }
    }

    private boolean hasSopFilter(String seriesInstanceUid)
    {
        return selectedSopInstancesBySeriesUid.containsKey(seriesInstanceUid);
    }

    public int getSeriesCount()
    {
        return series.size();
    }

    public List getSeries()
    {
        return series;
    }

    /**
     * Adds up the selected SOP count of each header. It needs prepare to have run, because
     * headersBySeriesUid stays null until then.
     */
    public int countSopInstances() throws ExportException
    {
        int count = 0;
        for (DicomSeriesHeader header : headersBySeriesUid.values())
        {
            count += getSelectedSopInstances(header).size();
        }
        return count;
    }

    public long computeTotalSize() throws ExportException
    {
        long totalSize = 0;
        for (DicomSeriesHeader header : headersBySeriesUid.values())
        {
            totalSize += calculateSeriesSize(header);
        }
        return totalSize;
    }

    /**
     * The progress budget is twice the total byte size, because ordinary series spend one step
     * loading and one step exporting. The handler's result is fetched only after every series has
     * been visited, and the metadata slot is left null.
     */
    private ExportResult exportSeries(ProgressMeter progressMeter) throws ExportException
    {
        if (closed)
        {
            throw new IllegalStateException("DataExportController is closed");
        }
        long totalSize = computeTotalSize();
        // For example, headers of 100 and 200 bytes give a budget of 600. The first series takes
        // two steps of 100 each, or a single step of 200 if it is a PR or SR series.
        MultiStepProgressMeter progress = new MultiStepProgressMeter(progressMeter, 2 * totalSize);
        for (Iterator it = getSeries().iterator(); it.hasNext();)
        {
            checkCancelled();
            AbstractSeries location = (AbstractSeries) it.next();
            String uid = location.getSeriesInstanceUid();
            DicomSeriesHeader header = headersBySeriesUid.get(uid);
            if (header != null)
            {
                exportSeriesItem(location, header, progress);
            }
            // The series has been handled; drop it from the series list.
            seriesList.removeByKey(uid);
        }
        Object data = exportHandler.getResult();
        progress.finished();
        return new ExportResult(data, null, skippedItems, skippedItemsBySeries);
    }

    /**
     * PR and SR series skip loading and go straight to the handler, using the whole doubled step
     * at once. Other series are marked in progress, loaded or reused through SeriesLoader, and
     * then exported either filtered by SOP or whole.
     */
    private void exportSeriesItem(AbstractSeries location, DicomSeriesHeader header, MultiStepProgressMeter progress)
        throws ExportException
    {
        long seriesSize = calculateSeriesSize(header);
        if (Modality.getInstance(header.getSeriesModality()) == Modality.PR)
        {
            progress.advanceToNextStep(2 * seriesSize);
            exportHandler.exportPresentationState(header, progress.getStepMeter());
        }
        else if (Modality.getInstance(header.getSeriesModality()) == Modality.SR)
        {
            progress.advanceToNextStep(2 * seriesSize);
            exportHandler.exportStructuredReport(header, progress.getStepMeter());
        }
        else
        {
            DataSet series;
            try
            {
                // The finally below always clears the in-progress mark, even when loading or
                // export throws, so the tracker is not left listing series that are no longer
                // loading.
                InProgressSeriesTracker.getInstance().markInProgress(location.getSeriesInstanceUid());
                SeriesLoader loader = new SeriesLoader(session.getDatasetLoader(), location);
                progress.advanceToNextStep(seriesSize);
                series = loader.loadOrReuse(progress.getStepMeter(), session.getDatasetStore());
                progress.advanceToNextStep(seriesSize);

                if (hasSopFilter(series.getSeriesInstanceUid()))
                {
                    Set<String> selectedSops = getSelectedSopInstances(header);
                    exportHandler.exportFilteredSops(selectedSops, header, series, progress.getStepMeter());
                }
                else
                {

                    // The quality check and warning apply only to unfiltered exports; filtered SOP
                    // exports go to the handler without this check.
                    if (hasLossyImages(series) && !qualityWarningShown)
                    {
                        showLosslessWarning();
                        // The dialog's No answer cancels through the injected Cancellable. This
                        // check stops the export here only if that cancellation has reached this
                        // exporter's cancel flag.
                        checkCancelled();
                        qualityWarningShown = true;
                    }
                    exportHandler.exportSeries(series, header, progress.getStepMeter());
                }
            }
            finally
            {
                InProgressSeriesTracker.getInstance().markFinished(location.getSeriesInstanceUid());
            }
        }
    }

    /**
     * Returns true as soon as any image of any frame reports a load progress below 1.0, meaning it
     * is not yet at full quality. Otherwise it walks every frame and image and returns false.
     */
    private boolean hasLossyImages(DataSet series)
    {
        for (int i = 0; i < series.getNumberOfFrames(); i++)
        {
            ImageDataset frame = series.getFrame(i);
            for (ImageId imageId : (List<ImageId>) frame.getImageIds())
            {
                if (frame.getImageProgress(imageId) < 1.0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * invokeAndWait blocks the exporting thread until the dialog is answered, so this must run off
     * the event dispatch thread. Interruption and exceptions inside the task are rethrown
     * unchecked.
     */
    private void showLosslessWarning()
    {
        try
        {
            SwingUtilities.invokeAndWait(new LosslessQualityWarningTask(this));
        }
        catch (InterruptedException e)
        {
            throw new ViewerRuntimeException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new ViewerRuntimeException(e);
        }
    }

    private void validateSeriesLocations(AreaSeriesSource source)
    {
        List<DataSet> series = source.getAll();
        for (DataSet dataSet : series)
        {
            if (dataSet.getDataSource() == null)
            {
                throw new IllegalStateException("Cannot export series, does not have a SeriesLocation."
                        + dataSet.getSeriesInstanceUid() + " : " + dataSet.getPatient().getPatientName() + " : "
                        + dataSet.getDescription());
            }
        }
    }

    /**
     * Progress is split into 20% for reading headers and 80% for retrieving and exporting data. An
     * ExportException is rethrown as a DicomSearchException with the same message.
     */
    private ExportResult runExport(AreaSeriesSource source, ProgressMeter progressMeter, StatusReporter progressReporter)
            throws DicomSearchException
    {
        validateSeriesLocations(source);

        try
        {
            progressReporter.setStatus("Downloading DICOM Headers...");
            checkCancelled();
            MultiStepProgressMeter progress = new MultiStepProgressMeter(progressMeter, 1.0);
            prepare(progress.advanceToNextStep(0.2));
            // This must come after prepare, because the total is computed from the headers and SOP
            // selections that prepare fills in.
            exportHandler.setTotalBytes(computeTotalSize());

            progressReporter.setStatus("Retrieving DICOM data...");
            checkCancelled();
            return exportSeries(progress.advanceToNextStep(0.8));
        }
        catch (ExportException e)
        {
            throw new DicomSearchException(e.getMessage(), e);
        }
        finally
        {
            // The exporter is closed whether the run succeeds, fails or is cancelled, so each
            // instance can export only once.
            close();
        }
    }

    /**
     * An OutOfMemoryError during the export is turned into a DicomSearchException with a message
     * the user can act on.
     */
    public ExportResult executeExport() throws Exception
    {
        try
        {
            return runExport(seriesList, progressMeter, progressReporter);
        }
        catch (OutOfMemoryError err)
        {
            throw new DicomSearchException(
                    "Not enough memory (RAM) to export these series.\nPlease try again with fewer series.", err);
        }
    }

    /**
     * CancellationException is unchecked, so it unwinds through runExport's finally, which still
     * closes the exporter.
     */
    private void checkCancelled()
    {
        if (cancelRequested)
        {
            throw new CancellationException();
        }
    }

    @Override
    public void cancel()
    {
        cancelRequested = true;
    }

    /**
     * Counts only the objects whose SOP UID is in the selected set. Any IOException or
     * DicomException aborts the sum with an ExportException that names the series and carries the
     * original stack trace.
     */
    @SuppressWarnings("unchecked")
    private long calculateSeriesSize(DicomSeriesHeader header) throws ExportException
    {
        Set<String> selectedSops = getSelectedSopInstances(header);
        long size = 0;
        for (Iterator iterator = header.getDicomObjects().iterator(); iterator.hasNext();)
        {
            DicomObject dicomObject = (DicomObject) iterator.next();
            // attribute 63 holds the SOP instance UID
            String sopUid = (String) dicomObject.get(63);
            if (selectedSops.contains(sopUid))
            {
                Exception ex = null;
                try
                {
                    size += JdtUtil.getDicomObjectSizeInBytes(dicomObject, 8194);
                }
                catch (IOException e)
                {
                    ex = e;
                }
                catch (DicomException e)
                {
                    ex = e;
                }

                if (ex != null)
                {
                    ExportException exportException = new ExportException("Error getting size of dicom object for series "
                            + header.getSeriesInstanceUid() + ": " + ex.toString());
                    exportException.setStackTrace(ex.getStackTrace());
                    throw exportException;
                }
            }
        }

        return size;
    }

    /**
     * Returns the filtered set from prepare if the series has one, and the header's full SOP set
     * if it does not.
     */
    private Set<String> getSelectedSopInstances(DicomSeriesHeader header)
    {
        String uid = header.getSeriesInstanceUid();
        if (hasSopFilter(uid))
        {
            return selectedSopInstancesBySeriesUid.get(uid);
        }
        else
        {
            return header.getSopInstances();
        }
    }

    @Override
    public Object call() throws Exception
    {
        return executeExport();
    }
}
