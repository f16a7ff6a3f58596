/*
 * Static helpers around the viewer's local DICOM store: locating installation directories, writing
 * and reading private attributes, building add-instance events and checking required fields.
 * Series removal locks the series directory, skips series still pending outgoing storage,
 * optionally updates the repository, and only then deletes the files. Consistency resolution
 * compares a series directory's ".dcm" files with the SOP UIDs the repository knows and renames
 * unknown files to ".dcm.new". That is the suffix DicomFileOperations installs from. Bounding
 * boxes are stored as four private signed integers plus a padded algorithm id, and readBoundingBox
 * reverses both.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import StringUtilities.StringCheck;
import StringUtilities.StringPad;
import StringUtilities.StringStrip;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;
import com.syrobex.viewer.dicomstorage.database.LocalFindClient;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesMapper;
import com.syrobex.viewer.dicomstorage.event.AddSopInstanceEvent;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DicomStorageUtilities {
    /**
     * Pads the bounding-box algorithm id on write and is stripped again on read, so both sides
     * must use the same character.
     */
    private static final char PADDING_CHARACTER = '_';

    public static final int IMS_PERCENTILES_SUBITEMS = 6;

    public static final String DICOM_SCP_LOG_DIRECTORY = "log";
    public static final FilenameFilter DCM_INSTANCE_FILTER = new FilenameSuffixFilter(".dcm");
    /**
     * Both filters also require the name before the suffix to pass DiskCleanThread.isValidUid.
     */
    public static final FilenameFilter DCM_DOT_NEW_INSTANCE_FILTER = new FilenameSuffixFilter(".dcm.new");

    /**
     * Cleared after the first fallback so the warning is logged only once per run.
     */
    private static boolean mLogFallbackWarning = true;

    public static File getViewerInstallationDirectory() {
        // The installation directory is the parent of java.home, e.g. java.home /opt/app/jre gives
        // /opt/app; it counts only when it holds a CViewer subdirectory, otherwise the working
        // directory is used.
        File viewerInstallationDirectory = new File(System.getProperty("java.home")).getParentFile();

        File cviewerDirectory = new File(viewerInstallationDirectory, "CViewer");
        if (!cviewerDirectory.isDirectory()) {
            if (mLogFallbackWarning) {
                DebugManager.getGlobalDefault().printWarning(
                        "Unable to find CViewer directory under " + viewerInstallationDirectory.getAbsolutePath()
                        + " fallback using " + System.getProperty("user.dir") + " as Viewer installation directory");
            }
            mLogFallbackWarning = false;
            return new File(System.getProperty("user.dir"));
        }

        return viewerInstallationDirectory;
    }

    /**
     * Falls back to the installation directory itself when no CViewer subdirectory exists.
     */
    public static File getCViewerDirectory() {
        File viewerInstallationDirectory = getViewerInstallationDirectory();
        File cviewerDirectory = new File(viewerInstallationDirectory, "CViewer");
        if (!cviewerDirectory.isDirectory()) {
            // As a failsafe, return the installation directory
            return viewerInstallationDirectory;
        }
        return cviewerDirectory;
    }

    /**
     * Falls back to the installation directory when no DicomScp subdirectory exists, so the log
     * directory then sits directly under it.
     */
    public static File getDicomScpDirectory() {
        File viewerInstallationDirectory = getViewerInstallationDirectory();
        File dicomScpDirectory = new File(viewerInstallationDirectory, "DicomScp");
        if (!dicomScpDirectory.isDirectory()) {
            // As a failsafe, return the installation directory
            return viewerInstallationDirectory;
        }
        return dicomScpDirectory;
    }

    public static File getDicomScpLogDirectory() {
        return new File(getDicomScpDirectory(), DICOM_SCP_LOG_DIRECTORY);
    }

    /**
     * Labels must be Integers and values Doubles at matching indices, or the casts below throw;
     * equal list sizes are enforced first.
     */
    public static void burnPercentiles(DicomObject dicomObject, List percentileValues, List percentileLabels)
            throws DicomException {

        if ((percentileValues == null) || (percentileLabels == null)) {
            throw new IllegalArgumentException("percentiles values or labels cannot be null");
        }

        if (percentileValues.size() != percentileLabels.size()) {
            throw new IllegalArgumentException("percentileValues size " + percentileValues.size() +
                    " is different that percentilesLabels size " + percentileLabels.size());
        }

        // Existing percentile elements are deleted first, so the new lists replace earlier ones
        // rather than merging with them.
        PrivateElement.deleteImsHistogramPercentiles(dicomObject);
        PrivateElement.deleteImsHistogramPercentileValues(dicomObject);

        // The element is sized for the number of entries and uses the object's transfer syntax.
        PrivateElement el = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), percentileValues.size());

        for (int i = 0; i < percentileValues.size(); i++) {
            el.setImsHistogramPercentiles(dicomObject, (Integer) percentileLabels.get(i), i);
            el.setImsHistogramPercentileValues(dicomObject, (Double) percentileValues.get(i), i);
        }
    }


    public static AddSopInstanceEvent constructAddSopInstanceEvent(DicomObject instanceObject, String mimeType)
            throws DicomException {
        // Values are copied as read, with no checks; getMissingRequiredFields can be used to test
        // them first.
        AddSopInstanceEvent retVal = new AddSopInstanceEvent(mimeType);

        retVal.setSopInstanceUid(instanceObject.getS(63));
        retVal.setSeriesInstanceUid(instanceObject.getS(426));
        retVal.setStudyInstanceUid(instanceObject.getS(425));
        retVal.setPatientId(instanceObject.getS(148));
        retVal.setAccessionNumber(instanceObject.getS(77));

        return retVal;
    }

    public static boolean removeSeries(String studyInstanceUid, String seriesInstanceUid) throws IOException {
        File seriesDirectory = null;
        try {
            // getSeriesDirectory creates the directory when absent, so removal of an uncached
            // series runs on an empty directory.
            seriesDirectory = new DicomFileOperations().getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
        } catch (IOException e) {
            wrapAndThrowException("Could get/create the series directory", e);
        }

        // The repository is updated only when DataDirConfig reports a config file.
        boolean removed = removeSeriesDirectory(seriesDirectory, DataDirConfig.hasConfigFile());
        if (removed) {
            // Removes the study directory too; File.delete fails on a non-empty directory, so it
            // stays while other series remain.
            seriesDirectory.getParentFile().delete();
        }

        return removed;
    }

    public static void resolveSeriesDirectoryConsistency(String studyInstanceUid, String seriesInstanceUid)
            throws DicomStorageMapperException, IOException {
        // May yield null when neither the repository nor the disk knows the series, which then
        // gives an empty file list.
        File seriesDirectory = getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
        resolveSeriesDirectoryConsistency(seriesInstanceUid, seriesDirectory);
    }

    public static void resolveSeriesDirectoryConsistency(String seriesInstanceUid, File seriesDirectory)
            throws IOException, DicomStorageMapperException {
        // Copied into an ArrayList because getOrphanSopFiles removes entries in place, which the
        // fixed-size Arrays.asList view and the immutable empty list would reject.
        List<File> seriesDirectoryDcmFiles = new ArrayList<File>(getDcmFileListNoThrow(seriesDirectory));
        Set<String> dbSopInstanceUIDs = getSopUidsForSeries(seriesInstanceUid);
        List<File> orphanFiles = getOrphanSopFiles(seriesDirectoryDcmFiles, dbSopInstanceUIDs);
        renameToDotNew(orphanFiles);

    }


    /**
     * Returns a label for each blank value in fixed order; an empty list means all five are
     * present.
     */
    public static List<String> getMissingRequiredFields(DicomObject dicomObject) throws DicomException {
        List<String> missingFields = new ArrayList<String>();

        if (StringCheck.isStringBlank(dicomObject.getS(63))) {
            missingFields.add("SOPInstanceUID");
        }

        if (StringCheck.isStringBlank(dicomObject.getS(426))) {
            missingFields.add("SeriesInstanceUID");
        }

        if (StringCheck.isStringBlank(dicomObject.getS(425))) {
            missingFields.add("StudyInstanceUID");
        }

        if (StringCheck.isStringBlank(dicomObject.getS(148))) {
            missingFields.add("PatientID");
        }

        if (StringCheck.isStringBlank(dicomObject.getS(81))) {
            missingFields.add("Modality");
        }

        return missingFields;
    }

    static boolean removeSeriesDirectory(File seriesDirectory, boolean updateRepository) throws IOException {
        DirectoryLock directoryLock = null;
        boolean removed = false;
        try {
            try {
                // tryLock returning null means the directory is locked elsewhere, and the method
                // then answers false without touching it.
                directoryLock = DirectoryLock.tryLock(seriesDirectory,
                        "DiskCleanThread.removeSeriesDirectory()");
            } catch (IOException e) {
                wrapAndThrowException("Could not lock series directory", e);
            }

            if (directoryLock == null) {
                return false;
            }

            // Series still pending outgoing storage are kept; this early return also yields false,
            // with the lock released by the finally block.
            if (isOutgoingSeries(seriesDirectory)) {
                DebugManager.getDefault().printTrace(
                        "Not deleting directory " + seriesDirectory + ", as it belongs to a series"
                        + " scheduled for remote storage.");
                return removed;
            }

            // The lock file is excluded from content removal so the lock stays valid until it is
            // released.
            final File lockFile = directoryLock.getLockFile();
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.equals(lockFile);
                }
            };

            // The repository is updated before any file is deleted, so a repository failure leaves
            // the files in place.
            if (updateRepository) {
                try {
                    String seriesInstanceUid = seriesDirectory.getName();
                    DicomStorageRepository.getInstance().removeSeries(seriesInstanceUid);
                } catch (Exception e) {
                    wrapAndThrowException("Cannot update dicom storage repository", e);
                }
            }

            removed = FileOperations.removeDirectoryContents(seriesDirectory, filter);
            if (!removed) {
                wrapAndThrowException("Could not delete all files.", null);
            }
        } finally {
            if (null != directoryLock) {
                directoryLock.release();
            }
        }
        // Only reached on success: the lock file is deleted after release, and then the directory,
        // which can only be removed once empty.
        if (null != directoryLock) {
            directoryLock.getLockFile().delete();
        }

        seriesDirectory.delete();

        return true;
    }


    /**
     * A mapper failure is treated as not pending, so deletion goes ahead.
     */
    private static boolean isOutgoingSeries(File seriesDirectory) {
        String seriesInstanceUid = seriesDirectory.getName();
        try {
            return new OutgoingSeriesMapper().isSeriesInstanceUidPending(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            DebugManager.getDefault().printException("Cannot determine whether series " +
                    seriesInstanceUid + " is scheduled for remote storage, assuming NOT.",
                    e);
            return false;
        }
    }


    /**
     * Always throws; the cause is attached only when one is given.
     */
    private static void wrapAndThrowException(String msg, Exception e) throws IOException {
        IOException ioException = new IOException(msg);
        if (e != null) {
            ioException.initCause(e);
        }
        throw ioException;
    }

    private static File getSeriesDirectory(String studyInstanceUid, String seriesInstanceUid)
            throws IOException {
        // The repository's stored path is preferred; the computed path is used only when that
        // directory already exists, so nothing is created here.
        File seriesDirectory = new LocalFindClient().getSeriesPath(seriesInstanceUid);
        if (seriesDirectory == null) {
            DicomFileOperations dicomFileOperations = new DicomFileOperations();
            if (dicomFileOperations.hasASeriesDirectory(studyInstanceUid, seriesInstanceUid)) {
                seriesDirectory = dicomFileOperations.getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
            }
        }
        return seriesDirectory;
    }

    private static List getDcmFileListNoThrow(File seriesDirectory) {
        // A null or missing directory gives an empty list instead of an exception.
        return (seriesDirectory == null || !seriesDirectory.exists()) ? Collections.EMPTY_LIST
                : Arrays.asList(seriesDirectory.listFiles(DCM_INSTANCE_FILTER));
    }

    /**
     * Appends ".new", e.g. "1.2.3.dcm" becomes "1.2.3.dcm.new"; the first failure throws, and
     * files renamed before it stay renamed.
     */
    private static void renameToDotNew(List orphanFiles) throws IOException {
        for (Iterator iterator = orphanFiles.iterator(); iterator.hasNext();) {
            File orphanFile = (File) iterator.next();
            File targetFile = new File(orphanFile.getParent(), orphanFile.getName() + ".new");
            boolean renameSuccessful = FileOperations.forceRename(orphanFile, targetFile);
            if (!renameSuccessful) {
                throw new IOException("Cannot rename " + orphanFile.getName() + " to " + targetFile);
            }
            DebugManager.getDefault().printWarning("Rename " + orphanFile.getName() + " to " + targetFile);
        }
    }

    /**
     * Filters the given list in place, keeping files whose name before the last dot is not a known
     * UID, e.g. "1.2.3.dcm" is checked as "1.2.3".
     */
    private static List getOrphanSopFiles(List seriesDirectoryDcmFiles, final Set dbSopInstanceUIDs) {
        CollectionUtils.filter(seriesDirectoryDcmFiles, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                if (object instanceof File) {
                    String sopUid = null;
                    File file = (File) object;
                    String fileName = file.getName();
                    int indexOfExt = fileName.lastIndexOf(".");
                    sopUid = fileName.substring(0, indexOfExt);
                    return !dbSopInstanceUIDs.contains(sopUid);
                }
                return false;
            }
        });
        return seriesDirectoryDcmFiles;
    }

    private static Set getSopUidsForSeries(String seriesInstanceUid) throws DicomStorageMapperException {
        List findSOPsForSeries = DicomStorageRepository.getInstance().getMapper().findInstanceUids(seriesInstanceUid);
        // A null result becomes an empty set, which makes every file in the directory an orphan.
        return findSOPsForSeries == null ? Collections.EMPTY_SET : new HashSet(findSOPsForSeries);
    }

    private static class FilenameSuffixFilter implements FilenameFilter {
        private final String mFilenameSuffix;

        private FilenameSuffixFilter(String filenameSuffix) {
            this.mFilenameSuffix = filenameSuffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // The UID check uses the text before the first occurrence of the suffix, e.g.
            // "1.2.3.dcm.new" gives "1.2.3" for the ".dcm.new" filter.
            return name.endsWith(mFilenameSuffix)
                    && DiskCleanThread.isValidUid(name.substring(0, name.indexOf(mFilenameSuffix)));
        }
    }

    public static void addPrivateBoundingBox(DicomObject dataObject,
            BoundingBoxProcessor.BoundingBoxInfo boundingBoxInfo)
            throws DicomException {
        // A null info writes nothing, leaving any stored box unchanged.
        if (boundingBoxInfo == null) {
            return;
        }
        Rectangle boundingBox = boundingBoxInfo.getBoundingBox();
        BoundingBoxProcessor.BoundingBoxSelectionStrategyId boxSelectionId = boundingBoxInfo.getBoxSelectionId();

        saveBoundingBox(dataObject, boundingBox);

        saveBoundingBoxAlgorithmId(dataObject, boxSelectionId);
    }

    public static void saveBoundingBox(DicomObject dicomObject, Rectangle boundingBox) throws DicomException {
        // Four slots hold x, y, width and height at indices 0 to 3; readBoundingBox relies on this
        // order.
        PrivateElement pe = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 4);
        pe.setPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.x, 0);
        pe.setPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.y, 1);
        pe.setPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.width, 2);
        pe.setPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.height, 3);
    }

    public static void saveBoundingBoxAlgorithmId(DicomObject dicomObject,
            BoundingBoxProcessor.BoundingBoxSelectionStrategyId algorithmId) throws DicomException {
        // Padded to a fixed length of 32 with '_', which readImsBoundingBoxAlgorithmId strips
        // again.
        String paddedString = StringPad.fixedLen(algorithmId.getId(), 32, PADDING_CHARACTER);
        PrivateElement.setPrivateString(dicomObject, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID, paddedString, true);
    }

    public static BoundingBoxProcessor.BoundingBoxInfo readBoundingBox(DicomObject dicomObject)
            throws DicomException {
        PrivateElement pe = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 4);
        // Integer.MAX_VALUE from the getter is treated as a missing slot; any missing slot makes
        // the whole box null.
        int x = pe.getPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, 0);
        if (x == Integer.MAX_VALUE) {
            return null;
        }
        int y = pe.getPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, 1);
        if (y == Integer.MAX_VALUE) {
            return null;
        }
        int width = pe.getPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, 2);
        if (width == Integer.MAX_VALUE) {
            return null;
        }
        int height = pe.getPrivateSignedInteger(dicomObject, PrivateElement.IMS_BOUNDING_BOX, 3);
        if (height == Integer.MAX_VALUE) {
            return null;
        }

        String bboxAlgoId = readImsBoundingBoxAlgorithmId(dicomObject);
        BoundingBoxProcessor.BoundingBoxSelectionStrategyId boundingBoxSelectionStrategyId =
                BoundingBoxProcessor.BoundingBoxSelectionStrategyId.lookup(bboxAlgoId);

        return new BoundingBoxProcessor.BoundingBoxInfo(new Rectangle(x, y, width, height),
                boundingBoxSelectionStrategyId);
    }

    public static String readImsBoundingBoxAlgorithmId(DicomObject dicomObject) throws DicomException {
        String bbAlgoId = PrivateElement.getPrivateString(dicomObject, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID);
        // Blank values, including null, are returned as they are; otherwise trailing '_' padding
        // is removed, e.g. "ABC" followed by 29 underscores gives "ABC".
        return StringCheck.isStringBlank(bbAlgoId) ? bbAlgoId : StringStrip.trailing(bbAlgoId, PADDING_CHARACTER);
    }

}
