/*
 * Lays out a local DICOM cache as base/study/series directories holding one ".dcm" file per SOP
 * instance, and installs newly arrived series files into it. Incoming files sit in a series
 * directory with a ".dcm.new" suffix. installNewSeriesFilesReturnExceptions renames them to
 * ".dcm", reads each renamed file and runs a caller-supplied processor on it. It also builds a
 * repository save item and a spooled preview item for each file, then writes both in one batch per
 * series directory. Errors are collected and returned rather than thrown, so one bad file does not
 * stop the rest of the series.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import StringUtilities.StringStrip;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;
import com.syrobex.viewer.dicomstorage.database.DicomStorageSaveItem;
import com.syrobex.viewer.dicomstorage.preview.PreviewFileOperations;
import com.syrobex.viewer.dicomstorage.preview.PreviewFileOperations.PreviewInstallItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DicomFileOperations {
    public static final String DICOM_FILE_SUFFIX = ".dcm";
    public static final String NEW_DICOM_FILE_SUFFIX = ".new";
    /**
     * Stripping NEW_DICOM_FILE_SUFFIX from a processed name gives the installed name, e.g.
     * "1.2.3.dcm.new" becomes "1.2.3.dcm".
     */
    public static final String PROCESSED_DICOM_FILE_SUFFIX = DICOM_FILE_SUFFIX + NEW_DICOM_FILE_SUFFIX;

    /**
     * No-op processor for callers that want files installed without changing the read objects.
     */
    public static final DicomObjectProcessor NULL_PROCESSOR = new DicomObjectProcessor() {
        @Override
        public void process(DicomObject dicomObject) {

        }

    };

    private final File mBaseDirectory;
    private final File mBaseSpoolDirectory;

    /**
     * Both directories come from the DataDir singleton; an IOException from either call
     * propagates, so no instance exists without both.
     */
    public DicomFileOperations() throws IOException {
        mBaseDirectory = DataDir.getInstance().makeViewerDicomDir();
        mBaseSpoolDirectory = DataDir.getInstance().makeViewerDicomSpoolDir();
    }

    public File getBaseSpoolDirectory() {
        return mBaseSpoolDirectory;
    }

    /**
     * Creates the directory when needed, unlike hasASeriesDirectory which only checks, and turns a
     * false result from createDirectory into an IOException.
     */
    public File getSeriesDirectory(String studyInstanceUID, String seriesInstanceUID) throws IOException {
        File seriesDirectory = computeSeriesDirectory(studyInstanceUID, seriesInstanceUID);
        if (!FileOperations.createDirectory(seriesDirectory)) {
            throw new IOException("Unable to create directory: " + seriesDirectory.getAbsolutePath());
        }

        return seriesDirectory;
    }

    public File getSeriesDirectory(DicomObject dicomObject) throws DicomException, IOException {
        // The object's string values at 425 and 426 are passed as the study and series UIDs, so
        // the directory may be created as a side effect.
        return getSeriesDirectory(dicomObject.getS(425), dicomObject.getS(426));
    }

    /**
     * Static so it can be called without making the directories; a null base directory from
     * DataDir means nothing is cached, so it answers false.
     */
    public static boolean cachedSeriesForStudyExists(String studyInstanceUID) {
        File baseDirectory = DataDir.getInstance().getViewerDicomDir();
        if (baseDirectory == null) {
            return false;
        }

        File studyDirectory = computeStudyDirectory(baseDirectory, studyInstanceUID);
        return studyDirectory.isDirectory();
    }

    public static boolean cachedSeriesExists(String studyInstanceUID, String seriesInstanceUID) {
        File baseDirectory = DataDir.getInstance().getViewerDicomDir();
        if (baseDirectory == null) {
            return false;
        }

        File seriesDirectory = computeSeriesDirectory(baseDirectory, studyInstanceUID, seriesInstanceUID);
        return seriesDirectory.isDirectory();
    }

    /**
     * Pure check against mBaseDirectory; never creates anything.
     */
    public boolean hasASeriesDirectory(String studyInstanceUID, String seriesInstanceUID) {
        File seriesDirectory = computeSeriesDirectory(studyInstanceUID, seriesInstanceUID);
        return seriesDirectory.exists() && seriesDirectory.isDirectory();
    }

    private File computeSeriesDirectory(String studyInstanceUID, String seriesInstanceUID) {
        return computeSeriesDirectory(mBaseDirectory, studyInstanceUID, seriesInstanceUID);
    }

    /**
     * The study directory is named by the UID directly under the base, and series directories nest
     * inside it, e.g. base/1.2/1.2.3.
     */
    private static File computeStudyDirectory(File baseDirectory, String studyInstanceUID) {
        return new File(baseDirectory, studyInstanceUID);
    }

    /**
     * @param baseDirectory the directory below which the files are stored.
     * @param studyInstanceUID the study instance UID.
     * @param seriesInstanceUID the series instance UID.
     * @return the location of the series directory when given the arguments.
     */
    public static File computeSeriesDirectory(File baseDirectory, String studyInstanceUID, String seriesInstanceUID) {
        return new File(computeStudyDirectory(baseDirectory, studyInstanceUID), seriesInstanceUID);
    }

    /**
     * @param seriesDirectory the SeriesDirectory to compute for.
     * @param sopInstanceUID the sop instance UID of the dicom image.
     * @return the location of the SopInstance file below the given seriesDirectory.
     */
    public static File getSopInstanceFile(File seriesDirectory, String sopInstanceUID) {
        return new File(seriesDirectory, sopInstanceUID + DICOM_FILE_SUFFIX);
    }

    /**
     * @param seriesDirectory the SeriesDirectory to compute for.
     * @param sopInstanceUID the sop instance UID of the dicom image.
     * @return the location of the new file below the given seriesDirectory (newly downloaded files).
     */
    public static File getNewSopInstanceFile(File seriesDirectory, String sopInstanceUID) {
        return new File(seriesDirectory, sopInstanceUID + PROCESSED_DICOM_FILE_SUFFIX);
    }


    public static boolean installNewSeriesFiles(DirectoryLock directoryLock, boolean overwriteExisting,
            DicomObjectProcessor dicomObjectProcessor) {
        // True only when the install produced no error of any kind, including database and
        // preview-store failures.
        Throwable[] errors = installNewSeriesFilesReturnExceptions(directoryLock, overwriteExisting,
                dicomObjectProcessor);

        return (errors.length == 0);
    }

    /**
     * The series directory comes from the DirectoryLock the caller passes in; the method reads the
     * directory but does not lock or release it.
     */
    public static Throwable[] installNewSeriesFilesReturnExceptions(DirectoryLock directoryLock,
            boolean overwriteExisting, DicomObjectProcessor dicomObjectProcessor) {
        File seriesDirectory = directoryLock.getDirectory();

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(PROCESSED_DICOM_FILE_SUFFIX);
            }
        };
        File[] files = seriesDirectory.listFiles(filter);

        List<Throwable> errors = new ArrayList<Throwable>();

        List<File> installedFiles = new ArrayList<File>(files.length);
        for (int i = 0; i < files.length; i++) {
            File oldFile = files[i];
            // Only the trailing ".new" is removed, so the ".dcm" name stays in the series
            // directory.
            String newFilename = StringStrip.trailing(oldFile.getName(), NEW_DICOM_FILE_SUFFIX);
            File newFile = new File(seriesDirectory, newFilename);

            // An existing ".dcm" file is kept unless overwriteExisting is set; in that case its
            // ".new" file is left in place and is neither installed nor processed.
            if (!newFile.exists() || overwriteExisting) {
                if (FileOperations.forceRename(oldFile, newFile)) {
                    installedFiles.add(newFile);
                } else {
                    // A failed rename is recorded with no cause and the loop goes on with the next
                    // file.
                    errors.add(new InstallSeriesFileError("Unable to rename file " + oldFile + " to " + newFile, null));
                }
            }
        }

        List<DicomStorageSaveItem> dicomStorageList = new ArrayList<DicomStorageSaveItem>(installedFiles.size());
        List<PreviewInstallItem> previewStorageList = new ArrayList<PreviewInstallItem>(installedFiles.size());
        // Only files whose rename succeeded are read and stored.
        for (File dicomFile : installedFiles) {
            // The spool directory may be null when it cannot be provided, in which case no preview
            // items are collected.
            Throwable t = processNewSeriesFile(dicomFile, dicomObjectProcessor, dicomStorageList, previewStorageList,
                    getSpoolDirectory());
            if (t != null) {
                errors.add(t);
            }
        }

        try {
            // Repository and preview updates run only when at least one file yielded a save item;
            // previews are installed only after the store succeeds, and one catch turns either
            // failure into a single database error.
            if (!dicomStorageList.isEmpty()) {
                DicomStorageRepository.getInstance().storeItemList(dicomStorageList, seriesDirectory);
                PreviewFileOperations.installPreviewFiles(seriesDirectory, previewStorageList);
            }
        } catch (Throwable t) {
            String message = "Failed to update the database for series directory: " + seriesDirectory;
            DebugManager.getDefault().printException(message, t);
            errors.add(new InstallSeriesFileDatabaseError(message, t));
        }

        return errors.toArray(new Throwable[errors.size()]);
    }

    /**
     * Returns null instead of throwing, which processNewSeriesFile reads as "skip previews".
     */
    private static File getSpoolDirectory() {
        try {
            DicomFileOperations dicomFileOperations = new DicomFileOperations();
            return dicomFileOperations.getBaseSpoolDirectory();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return an error or null if it was ok to finish the job.
     */
    private static Throwable processNewSeriesFile(File dicomFile, DicomObjectProcessor dicomObjectProcessor,
            List<DicomStorageSaveItem> storeItemList, List<PreviewInstallItem> previewStorageList, File spoolDir) {
        // Three stages with different error handling: a read or save-item failure returns an error
        // before anything is added, a processor failure returns an error after the save item is
        // already queued, and a preview failure is only logged.
        DicomObject dcm = null;

        try {
            dcm = readDicomObjectWithRetry(dicomFile);
            storeItemList.add(DicomStorageRepository.getDicomStorageSaveItem(dcm, dicomFile.getParentFile()));
        } catch (Throwable t) {
            String message = "Failed to prepare the database update for dicom file: " + dicomFile;
            DebugManager.getDefault().printException(message, t);
            return new InstallSeriesFileError(message, t);
        }

        try {
            if (dcm != null) {
                // The save item was built before this call, so changes the processor makes to the
                // object are not reflected in it.
                dicomObjectProcessor.process(dcm);
            }
        } catch (Throwable t) {
            String message = "Error processing dicom object for dicom file: " + dicomFile;
            DebugManager.getDefault().printException(message, t);
            return new InstallSeriesFileError(message, t);
        }

        try {
            if (spoolDir != null) {
                processNewPreviewFile(dcm, previewStorageList, spoolDir);
            }
        } catch (Throwable t) {
            DebugManager.getDefault().printError("Error processing preview image for dicom file: " + dicomFile);
            // It is OK to continue if there's a preview error.
        }

        return null;
    }

    /**
     * Retries only on FileNotFoundException and only while the file still exists: at most 11
     * attempts with 100 ms sleeps between them, about one second in all; any other exception
     * propagates at once.
     */
    private static DicomObject readDicomObjectWithRetry(File dicomFile) throws DicomException, IOException {
        int retries = 0;

        while (true) {
            try {
                return JdtUtil.readDicomObject(dicomFile, false);
            } catch (FileNotFoundException e) {
                if (!dicomFile.exists() || (retries >= 10)) {
                    throw e;
                }

                retries++;

                DebugManager.getDefault().printTrace(
                        "Failed to read " + dicomFile.getName() + " (retry number " + retries + ") Reason: "
                                + e.getMessage());

                // An interrupt is swallowed and the retry loop continues.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private static void processNewPreviewFile(DicomObject dcm, List<PreviewInstallItem> previewStorageList, File spoolDir)
        throws DicomException {

        // A null spool file means no preview is made for this object, which is not an error.
        File spoolFile = PreviewFileOperations.getNewPreviewFile(dcm, spoolDir);
        if (spoolFile == null) {
            return;
        }

        // Preview items are keyed by the SOP instance UID read from the object.
        String id = JdtUtil.getSopInstanceUidMayThrow(dcm);
        previewStorageList.add(new PreviewInstallItem(id, spoolFile));
    }


    /**
     * Called once per installed file, after its save item has been built.
     */
    public interface DicomObjectProcessor {
        void process(DicomObject dicomObject);
    }
}
