/*
 * Opens a DICOM series either from a list of files or from a series header that is already built,
 * and later hands out its datasets. From a file list, each file's header comes from a
 * SeriesHeader.zip next to the files when present, and from the file itself otherwise. Files are
 * registered by SOP instance UID so load tasks can find them, and missing files produce a one-shot
 * incomplete-fileset message. createDataset instantiates every dataset of the series, then queues
 * one load job on the shared ImageReaderSerializer. Errors met while loading images are gathered
 * under the instance lock and read back as a list or as a one-line summary.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.ViewerLocalization;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.viewer.dicomstorage.ObVrConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Use this class to create or open a DICOM series.
 */
public class DicomSeriesReader extends SeriesReader {

    /**
     * Looked up only in the directory of the first input file.
     */
    public static final String HEADER_ZIP_FILE_NAME = "SeriesHeader.zip";

    private static final int READ_BUFFER_SIZE = 65536 * 4;

    /**
     * Filled by readFiles and read by DicomImageLoadTask; all access goes through synchronized
     * methods.
     */
    private final Map<String, DicomFile> filesByUid = Maps.newHashMap();

    /**
     * Guarded by this object's lock; filled through recordException, which load tasks call.
     */
    private final List<Throwable> exceptions = Lists.newArrayList();

    /**
     * Written while reading a file list and cleared by takeIncompleteMessage.
     */
    private String incompleteFilesetMessage = null;

    /**
     * True only for the file-list constructor. It decides which load job is queued, whether the
     * reader is cacheable, and whether statistics thresholds are set on load.
     */
    private final boolean fromFileList;

    public DicomSeriesReader(final List<File> inputFiles, final SeriesSplittingOptions splittingOptions) throws IOException, DicomException,
            J2cProtocolException {

        fromFileList = true;
        readFiles(inputFiles, splittingOptions.createMatcher(false));
    }

    public DicomSeriesReader(final SeriesHeader header, final SeriesSplittingOptions splittingOptions) throws IOException, DicomException,
            J2cProtocolException {

        fromFileList = false;
        initialize(header, splittingOptions.createMatcher(false));
    }

    /**
     * A one-line summary of the image exceptions reported so far (the first one's message and how
     * many more there were), or null when there were none.
     */
    public synchronized String getPartialError() {
        if (exceptions.isEmpty()) {
            return null;
        }
        Throwable first = exceptions.get(0);
        String message = first.getMessage() != null ? first.getMessage() : first.toString();
        int more = exceptions.size() - 1;
        // For example, three recorded exceptions whose first has the message "m" give "m (and 2
        // more)". A first exception with no message is shown through its toString.
        return more == 0 ? message : message + " (and " + more + " more)";
    }

    /**
     * @return a newly allocated list containing the image exceptions that have been reported so far.
     */
    public synchronized List<Throwable> getExceptions() {
        // A copy, so callers can iterate it while load tasks keep adding.
        return Lists.newArrayList(exceptions);
    }

    synchronized void recordException(final Throwable throwable) {
        exceptions.add(throwable);
    }

    /**
     * Returns a message explaining that the DICOM fileset is incomplete, or null if the entire fileset passed to the
     * constructor is present.
     * 
     * @return a message, or null
     */
    public String takeIncompleteMessage() {
        // One-shot: the message is cleared when read, so a second call returns null.
        final String retval = incompleteFilesetMessage;
        incompleteFilesetMessage = null;
        return retval;
    }

    /**
     * Needs a non-empty list, because the header zip is looked for next to the first file. A file
     * that does not exist, or whose header has a blank SOP instance UID, is skipped and counted;
     * for example, 2 such files out of 10 format the message with 2 and 10. A later file with the
     * same UID replaces the earlier one in the UID map, but both headers still go to the series
     * header.
     */
    void readFiles(List<File> inputFiles, ElementMatcher matcher) throws IOException, DicomException {
        final List suppliers = new ArrayList(inputFiles.size());
        final Map<String, DicomObject> headersByName = readZippedHeaders(new File(inputFiles.get(0).getParent(), HEADER_ZIP_FILE_NAME));
        int missingFiles = 0;
        for (final File file : inputFiles) {
            if (!file.exists()) {
                Log.warning("Missing DICOM file: " + file.getAbsolutePath());
                ++missingFiles;
                continue;
            }

            final DicomFile dicomFile = new DicomFile(file);
            // Headers from the zip are matched by plain file name and used as they are; only
            // headers read from the file itself pass through prepareHeader.
            DicomObject dcm = headersByName.get(file.getName());
            if (dcm == null) {
                dcm = prepareHeader(dicomFile);
            }

            final String sopInstanceUid = dcm.getS(63);
            if (StringCheck.isStringBlank(sopInstanceUid)) {
                Log.warning("DICOM file has blank SOP instance UID: " + file.getAbsolutePath());
                ++missingFiles;
                continue;
            }

            registerFile(sopInstanceUid, dicomFile);
            suppliers.add(new DefaultDicomObjectSupplier(dcm));
        }
        if (missingFiles > 0) {
            incompleteFilesetMessage = MessageFormat.format(ViewerLocalization.getLocalizedString("DicomSeriesReader.IncompleteFileset.Error.Message"),
                    Integer.valueOf(missingFiles), Integer.valueOf(inputFiles.size()));
        }

        // Built only from the headers of the kept files, in input order.
        final DicomSeriesHeader seriesHeader = new DicomSeriesHeader(suppliers);
        initialize(seriesHeader, matcher);
    }

    /**
     * Reads the file's header and, when no patient ID is set, fills in one generated from another
     * element of the same header. It then runs ObVrConverter over the whole header.
     */
    private static DicomObject prepareHeader(final DicomFile dicomFile) throws IOException, DicomException {
        final DicomObject dcm = dicomFile.readHeader();
        // patient ID
        if (dcm.getS(148) == null) {
            dcm.set(148, DicomUtils.generatePatientId(dcm.getS(425)));
        }
        ObVrConverter.convert(dcm);
        return dcm;
    }

    private synchronized void registerFile(final String sopInstanceUid, final DicomFile dicomFile) {
        filesByUid.put(sopInstanceUid, dicomFile);
    }

    synchronized final DicomFile getDicomFile(final String sopInstanceUid) {
        return filesByUid.get(sopInstanceUid);
    }

    /**
     * An absent zip yields an empty, immutable map. Each entry holds one DICOM header, keyed by
     * entry name. An IO or DICOM error is logged, and the headers read before it are still
     * returned, so the remaining files fall back to their own headers.
     */
    private Map<String, DicomObject> readZippedHeaders(final File zippedFile) {
        if (!zippedFile.exists()) {
            return Collections.emptyMap();
        }

        ZipInputStream zis = null;
        final Map<String, DicomObject> headersByName = Maps.newHashMap();
        try {
            zis = new ZipInputStream(new FileInputStream(zippedFile));
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                final DicomObject dcm = new DicomObject();
                dcm.read(zis);
                headersByName.put(entry.getName(), dcm);
                zis.closeEntry();
            }
        } catch (final IOException e) {
            Log.exception(MessageFormat.format("Error reading zip header file {0}: {1}", zippedFile, e), e);
        } catch (final DicomException e) {
            Log.exception(MessageFormat.format("Error reading zip header file {0}: {1}", zippedFile, e), e);
        } finally {
            // The stream is closed on every path, and a failing close is ignored.
            if (zis != null) {
                try {
                    zis.close();
                } catch (final IOException e) {
                    // ignored
                }
            }
        }

        return headersByName;
    }

    @Override
    protected ImageDataset createDataset(final DirectoryLock directoryLock, final int datasetIndex) {
        loadAllDatasets(directoryLock);
        final ImageDataset dataset = getDatasetAt(datasetIndex);
        if (dataset == null) {
            throw new IllegalArgumentException("Cannot find dataset for index " + datasetIndex);
        }
        onDatasetLoaded(directoryLock, dataset);
        // File-list series queue a DicomImageLoadTask that reads the files; series built from a
        // header queue a job that MemoryLimitedImageDataset creates from the dataset.
        if (fromFileList) {
            ImageReaderSerializer.getInstance().enqueue(new DicomImageLoadTask(this, dataset));
        } else {
            ImageReaderSerializer.getInstance().enqueue(MemoryLimitedImageDataset.create(dataset));
        }
        return dataset;
    }

    private void loadAllDatasets(final DirectoryLock directoryLock) {
        for (int i = 0; i < getNumberOfDatasets(); ++i) {
            loadDatasetIfAbsent(directoryLock, i);
        }
    }

    /**
     * Empty hook for subclasses, called on each createDataset call after the dataset is found.
     */
    protected void onDatasetLoaded(final DirectoryLock directoryLock, final ImageDataset dataset) {
    }

    /**
     * Synchronized so the check and the put happen together, and each index is instantiated once
     * even when createDataset runs on several threads. For file-list series, each image buffer's
     * statistics threshold is set to that buffer's timestamp.
     */
    private synchronized void loadDatasetIfAbsent(final DirectoryLock directoryLock, final int datasetIndex) {
        if (getDatasetAt(datasetIndex) != null) {
            return;
        }
        final ImageDataset dataset = instantiateDataset(directoryLock, datasetIndex);
        putDataset(dataset);
        for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
            VolumeImageBuffer volumeBuffer = dataset.getImageBuffer(imageId);
            if (fromFileList) {
                volumeBuffer.getStatistics().setThreshold(volumeBuffer.getTimestamp());
            }
        }
    }

    /**
     * Override point for the dataset type; the default is a SeriesDataset for the given index.
     */
    protected synchronized ImageDataset instantiateDataset(final DirectoryLock directoryLock, final int datasetIndex) {
        return new SeriesDataset(directoryLock, datasetIndex, this);
    }

    @Override
    public boolean isCacheable() {
        // Only file-list series are cacheable.
        return fromFileList;
    }

    @Override
    public boolean isPrefetching() {
        return false;
    }

    @Override
    public boolean scheduleImages(final Object key, final Set visibleImages, final ActiveImageManager.ActiveImagePriority priority, final boolean hasHighPriority) {
        // If an identical schedule is already held, the method returns false and changes nothing.
        // Otherwise it schedules the images, asks the serializer to stop, and returns true.
        if (getActiveImageManager().isScheduled(key, visibleImages, priority)) {
            return false;
        }
        getActiveImageManager().schedule(key, visibleImages, priority, hasHighPriority);
        ImageReaderSerializer.getInstance().requestStop();
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public void onImageRemoved(final ImageId imageId) {
    }

    @Override
    public void onImageLoaded(final ImageId imageId) {
    }

    @Override
    public void setCalibrationFactor(final double calibrationFactor) {
    }

    @Override
    public String toString() {
        // Also works before a header is set, printing a placeholder instead of the series UID.
        final String seriesInstanceUid = getSeriesHeader() == null ? "[unknown series]" : getSeriesHeader().getSeriesInstanceUid();
        return "DicomSeriesReader " + seriesInstanceUid;
    }

}
