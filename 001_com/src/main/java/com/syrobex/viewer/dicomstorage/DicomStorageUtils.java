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
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDao;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.awt.Rectangle;
import java.io.File;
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

public class DicomStorageUtils // NOPMD - Coupling
{

    /** Character to use in padding. */
    private static final char PAD_CHAR = '_';

    public static final int DIR_NAME_LENGTH = 6;

    public static final String LOG_DIR_NAME = "log";

    /** Filter for {@link File#listFiles(FilenameFilter)} that accepts .dcm files. */
    public static final FilenameFilter DCM_FILTER = new UidSuffixFilenameFilter(".dcm"); //$NON-NLS-1$

    /** Filter for {@link File#listFiles(FilenameFilter)} that accepts .dcm.new files. */
    public static final FilenameFilter DCM_NEW_FILTER = new UidSuffixFilenameFilter(".dcm.new"); //$NON-NLS-1$

    /**
     * The warning is printed only on the first failed lookup, after which the flag stays false.
     */
    private static boolean warnedMissingCViewer = true;

    /**
     * Infer installation directory from <code>java.home</code> system property (one level above) of the JRE directory and check
     * whether a <code>CViewer</code> directory exists in it; otherwise fall back to <code>user.dir</code>.
     * 
     * @return base directory in which either <code>CViewer</code> or <code>DicomScp</code> is located
     */
    public static File getInstallDir() {
        // The install directory is taken to be the parent of the JRE directory.
        File baseDir = new File(System.getProperty("java.home")).getParentFile(); //$NON-NLS-1$

        if (!new File(baseDir, "CViewer").isDirectory()) { //$NON-NLS-1$
            if (warnedMissingCViewer) {
                DebugManager.getGlobalDefault().printWarning(
                        "Unable to find CViewer directory under " + baseDir.getAbsolutePath() //$NON-NLS-1$
                                + " fallback using " + System.getProperty("user.dir") //$NON-NLS-1$
                                + " as Viewer installation directory"); //$NON-NLS-1$
            }
            warnedMissingCViewer = false;
            baseDir = new File(System.getProperty("user.dir")); //$NON-NLS-1$
        }
        return baseDir;
    }

    /**
     * @return <code>CViewer</code> directory if found, otherwise the installation dir
     */
    public static File getCViewerDir() {
        File baseDir = getInstallDir();

        File cViewerDir = new File(baseDir, "CViewer"); //$NON-NLS-1$

        if (!cViewerDir.isDirectory()) {
            return baseDir;
        }

        return cViewerDir;
    }

    /**
     * @return <code>DicomScp</code> directory if found, otherwise the installation dir
     */
    public static File getDicomScpDir() {
        File baseDir = getInstallDir();

        File dicomScpDir = new File(baseDir, "DicomScp"); //$NON-NLS-1$

        if (!dicomScpDir.isDirectory()) {
            return baseDir;
        }

        return dicomScpDir;

    }

    public static File getLogDir() {
        return new File(getDicomScpDir(), LOG_DIR_NAME);
    }

    /**
     * Updates the DicomObject given as parameter with the histogram percentile labels and values as private tags.
     * The algorithm will replace any existing values in the dicom object if they already exists.
     * 
     * @param dicomObjectToUpdate
     *            the dicom object to update with the percentile labels and values
     * @param percentileValues
     *            the values of the percentiles. The size of this list must be equal to percentileLabels.
     * @param percentileLabels
     *            the labels of the percentiles. the size of this list must be equal to percentileValues.
     * @throws DicomException
     *             If something goes wrong writing the values in the dicom object.
     */
    public static void setHistogramPercentiles(final DicomObject dicomObjectToUpdate, final List percentileValues,
            final List percentileLabels) throws DicomException {
        // Both lists must be non-null and the same size; values must be Doubles and labels
        // Integers or the casts fail.
        if (percentileValues == null || percentileLabels == null) {
            // This method should not be called with null values.
            throw new IllegalArgumentException("percentiles values or labels cannot be null");
        }
        if (percentileValues.size() != percentileLabels.size()) {
            throw new IllegalArgumentException(
                    "percentileValues size " + percentileValues.size() + " is different that percentilesLabels size " + percentileLabels.size());
        }

        // Try to delete two possible locations where they might be stored.
        PrivateElement.deleteImsHistogramPercentiles(dicomObjectToUpdate);
        // Both old locations are cleared first, so no stale entries survive when the new list is
        // shorter.
        PrivateElement.deleteImsHistogramPercentileValues(dicomObjectToUpdate);

        // Create the private dicom object here and put in it our percentiles, labels
        // and values.
        final PrivateElement privateElement =
                new PrivateElement(JdtUtil.getTransferSyntax(dicomObjectToUpdate), percentileValues.size());
        for (int i = 0; i < percentileValues.size(); i++) {
            privateElement.setImsHistogramPercentiles(dicomObjectToUpdate, (Integer) percentileLabels.get(i), i);
            privateElement.setImsHistogramPercentileValues(dicomObjectToUpdate, (Double) percentileValues.get(i), i);
        }
    }

    /**
     * Generate an event from the dicom object info.
     * 
     * @param dicomObject
     *            the dicom object containing the information for the event.
     * @param sopInstanceUID
     *            the sop instance uid of the stored dicom object
     * @return the storage event
     * @throws DicomException
     *             if getting one of the values raise this exception
     */
    public static SopInstanceEvent createStorageEvent(final DicomObject dicomObject, final String sopInstanceUID)
            throws DicomException {
        final SopInstanceEvent event = new SopInstanceEvent(sopInstanceUID);
        event.setSopInstanceUid(dicomObject.getS(63));
        event.setSeriesInstanceUid(dicomObject.getS(426));
        event.setStudyInstanceUid(dicomObject.getS(425));
        event.setPatientId(dicomObject.getS(148));
        event.setAccessionNumber(dicomObject.getS(77));
        return event;
    }

    /**
     * Remove the series directory and all files in it from the file system, then the study directory if it is empty.
     * 
     * @param studyUid
     *            the study instance uid
     * @param seriesUid
     *            the series instance uid
     * @return <code>true</code> if directory was deleted
     * @throws IOException
     *             if the series directory could not be obtained or removed
     */
    public static boolean removeSeries(final String studyUid, final String seriesUid) throws IOException {
        File sentSeriesDir = null;
        boolean removed = false;
        try {
            final DicomStorage ds = new DicomStorage();
            sentSeriesDir = ds.createSeriesDirectory(studyUid, seriesUid);
        } catch (final IOException e) {
            // When the directory cannot be obtained this throws, so the code below never runs with
            // a null directory.
            throwIoException("Could get/create the series directory", e); //$NON-NLS-1$
        }

        // Before deleting all the files and directory, we remove the series
        // from the database, otherwise, entries will be left in the database.
        removed = DicomStorageUtils.removeSeriesDirectory(sentSeriesDir, DataDirConfig.isConfigFileReadable());
        // The study directory is removed only if it is already empty, because File.delete fails on
        // a non-empty directory.
        if (removed) {
            // DicomStorageUtils.removeSeriesDirectory removes only the SOPinstances. We need to
            // delete the Study directory too.
            sentSeriesDir.getParentFile().delete();
        }

        return removed;
    }

    /**
     * Renames files of the series that are in storage, but not in the database, to .dcm.new.
     * 
     * @param studyUid
     * @param seriesUid
     */
    public static void renameSeriesFiles(final String studyUid, final String seriesUid) throws DatabaseException,
            IOException {
        DicomStorageUtils.renameUnstoredFiles(seriesUid, DicomStorageUtils.findSeriesDirectory(studyUid, seriesUid));
    }

    /**
     * Renames all files in <code>unstoredSeriesDir</code> that are unknown to the repository to <code>SOP-INSTANCE-UID</code>.dcm.new
     * 
     * @param unstoredSeriesDir
     *            the unstored directory for the series
     */
    public static void renameUnstoredFiles(final String seriesUid, final File unstoredSeriesDir) throws IOException, DatabaseException {
        // The list is copied because Arrays.asList cannot shrink and the filter below removes
        // entries in place.
        final List toRename = new ArrayList(DicomStorageUtils.listDcmFiles(unstoredSeriesDir));
        final Set registered = DicomStorageUtils.getStoredUids(seriesUid);
        final List unstored = DicomStorageUtils.retainUids(toRename, registered);
        DicomStorageUtils.renameFilesToNew(unstored);
    }

    /**
     * Returns the names of required fields that are blank; an empty list means all are present.
     */
    public static List getMissingRequiredUids(final DicomObject dicom) throws DicomException {
        final List missingFields = new ArrayList();

        if (StringCheck.isStringBlank(dicom.getS(63))) {
            missingFields.add("SOPInstanceUID"); //$NON-NLS-1$
        }
        if (StringCheck.isStringBlank(dicom.getS(426))) {
            missingFields.add("SeriesInstanceUID"); //$NON-NLS-1$
        }
        if (StringCheck.isStringBlank(dicom.getS(425))) {
            missingFields.add("StudyInstanceUID"); //$NON-NLS-1$
        }
        if (StringCheck.isStringBlank(dicom.getS(148))) {
            missingFields.add("PatientID"); //$NON-NLS-1$
        }
        if (StringCheck.isStringBlank(dicom.getS(81))) {
            missingFields.add("Modality"); //$NON-NLS-1$
        }
        return missingFields;
    }

    static boolean removeSeriesDirectory(final File sentSeriesDir, final boolean removeFromRepository) throws IOException {
        DirectoryLock sentSeriesDirLock = null;
        try {
            try {
                // tryLock returning null means another holder has the lock, and the series is then
                // left in place.
                sentSeriesDirLock = DirectoryLock.tryLock(sentSeriesDir, "DiskCleanThread.removeSeriesDirectory()");
            } catch (final IOException e)
            {
                throwIoException("Could not lock series directory", e); //$NON-NLS-1$
            }
            if (null == sentSeriesDirLock) // the series directory could not be locked
            {
                return false;
            }

            // skip the delete if the series is scheduled for remote storage.
            final String seriesUid = sentSeriesDir.getName();
            // A series still waiting to be sent is kept so the send can still read its files.
            if (isScheduledForRemoteStorage(sentSeriesDir)) {
                DebugManager.getDefault().printTrace(
                        "Not deleting directory " + sentSeriesDir + ", as it belongs to a series" //$NON-NLS-1$ //$NON-NLS-2$
                                + " scheduled for remote storage."); //$NON-NLS-1$
                return false;
            }

            final File lockFile = sentSeriesDirLock.getLockFile();
            final ExcludeFileFilter lockFileFilter = new ExcludeFileFilter(lockFile);

            // Only modify the repository if requested
            if (removeFromRepository) {
                try {
                    com.syrobex.viewer.dicomstorage.database.DicomStorage.getInstance().removeSeries(seriesUid);
                } catch (final Exception e) {
                    throwIoException("Cannot update dicom storage repository", e);
                }
            }

            // The lock file is kept while the lock is held, and deleted only after release.
            final boolean seriesDirContentDeleted = FileOperations.removeDirectoryContents(sentSeriesDir, lockFileFilter);

            if (!seriesDirContentDeleted) {
                throwIoException("Could not delete all files.", null); //$NON-NLS-1$
            }
        } finally {
            if (sentSeriesDirLock != null) {
                sentSeriesDirLock.release();
            }
        }
        if (sentSeriesDirLock != null) {
            sentSeriesDirLock.getLockFile().delete();
        }
        // The directory is removed only after both its contents and the lock file are gone.
        sentSeriesDir.delete();
        return true;
    }

    private static boolean isScheduledForRemoteStorage(final File sentSeriesDir) {
        final String seriesUid = sentSeriesDir.getName();
        try {
            return new OutgoingSeriesDao().hasUnsentSeries(seriesUid);
        } catch (final DatabaseException e) {
            DebugManager.getDefault().printException(
                    "Cannot determine whether series " + seriesUid + " is scheduled for remote storage, assuming NOT.", e);
            // A failed check is treated as not scheduled, so the series may then be deleted.
            return false;
        }
    }

    private static void throwIoException(final String message, final Exception e) throws IOException {
        final IOException ioException = new IOException(message);
        if (e != null) {
            ioException.initCause(e);
        }
        throw ioException;
    }

    private static File findSeriesDirectory(final String studyUid, final String seriesUid) throws IOException {
        final SeriesSearcher seriesSearcher = new SeriesSearcher();
        final File seriesDirectory = seriesSearcher.getSeriesDirectory(seriesUid);
        // When the searcher has no directory, one is built from the study and series uids only if
        // it already exists.
        if (seriesDirectory == null) {
            DicomStorage ds;
            ds = new DicomStorage();
            if (ds.isSeriesDirectoryPresent(studyUid, seriesUid)) {
                return ds.createSeriesDirectory(studyUid, seriesUid);
            }
        }
        return seriesDirectory;
    }

    private static List listDcmFiles(final File unstored) {
        if (unstored == null || !unstored.exists()) {
            return Collections.EMPTY_LIST;
        }
        // listFiles returns null if the directory cannot be read, which Arrays.asList does not
        // accept.
        return Arrays.asList(unstored.listFiles(DicomStorageUtils.DCM_FILTER));
    }

    private static void renameFilesToNew(final List filesToRename) throws IOException {
        for (final Iterator it = filesToRename.iterator(); it.hasNext();) {
            final File oldName = (File) it.next();
            final File newName = new File(oldName.getParent(), oldName.getName() + ".new"); //$NON-NLS-1$
            // Each file is renamed from name.dcm to name.dcm.new; the first failure stops the loop
            // and leaves later files unrenamed.
            if (FileOperations.forceRename(oldName, newName)) {
                DebugManager.getDefault().printWarning("Rename " + oldName.getName() + " to " + newName); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                throw new IOException("Cannot rename " + oldName.getName() + " to " + newName); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private static List retainUids(final List filesToRename, final Set registered) {
        // Files whose uid is in the registered set are removed from the list, which leaves only
        // unstored files.
        CollectionUtils.filter(filesToRename, new FileNameExclusionPredicate(registered));
        return filesToRename;
    }

    private static Set getStoredUids(final String seriesUID) throws DatabaseException {
        final List storedUids =
                com.syrobex.viewer.dicomstorage.database.DicomStorage.getInstance().getDatabase().getSopInstanceUids(seriesUID);
        return storedUids == null ? Collections.EMPTY_SET : new HashSet(storedUids);
    }

    public static void setBoundingBoxes(final DicomObject dobj, final BoundingBoxResult boundingBoxes) throws DicomException {
        if (boundingBoxes == null) {
            return;
        }
        setBoundingBox(dobj, boundingBoxes.getBounds());
        setBoundingBoxAlgorithmId(dobj, boundingBoxes.getStrategyId());
    }

    public static void setBoundingBox(final DicomObject dobj, final Rectangle rectangle) throws DicomException {
        final PrivateElement privateElement = new PrivateElement(JdtUtil.getTransferSyntax(dobj), 4);
        privateElement.setPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, rectangle.x, 0);
        privateElement.setPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, rectangle.y, 1);
        privateElement.setPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, rectangle.width, 2);
        privateElement.setPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, rectangle.height, 3);
    }

    public static void setBoundingBoxAlgorithmId(final DicomObject dobj, final BoundingBoxSelectionStrategyId strategyId)
            throws DicomException {
        // The id is padded with underscores to a fixed length of 32, which
        // getBoundingBoxAlgorithmId strips again.
        final String algorithmId = StringPad.fixedLen(strategyId.getId(), 32, PAD_CHAR);
        PrivateElement.setPrivateString(dobj, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID, algorithmId, true);
    }

    public static BoundingBoxResult getBoundingBox(final DicomObject dobj) throws DicomException {
        final PrivateElement privateElement = new PrivateElement(JdtUtil.getTransferSyntax(dobj), 4);
        // return early on a missing value
        final int x = privateElement.getPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, 0);
        // Integer.MAX_VALUE marks a missing value, so any missing one of the four fields gives
        // null.
        if (x == Integer.MAX_VALUE) {
            return null;
        }

        final int y = privateElement.getPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, 1);
        if (y == Integer.MAX_VALUE) {
            return null;
        }

        final int dx = privateElement.getPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, 2);
        if (dx == Integer.MAX_VALUE) {
            return null;
        }

        final int dy = privateElement.getPrivateSignedInteger(dobj, PrivateElement.IMS_BOUNDING_BOX, 3);
        if (dy == Integer.MAX_VALUE) {
            return null;
        }
        final String strategyCode = getBoundingBoxAlgorithmId(dobj);
        final BoundingBoxSelectionStrategyId strategyId = BoundingBoxSelectionStrategyId.lookup(strategyCode);
        return new BoundingBoxResult(new Rectangle(x, y, dx, dy), strategyId);
    }

    public static String getBoundingBoxAlgorithmId(final DicomObject dobj) throws DicomException {
        final String boundingBoxId = PrivateElement.getPrivateString(dobj, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID);
        // A blank id is returned as read; otherwise trailing pad characters are removed before
        // lookup.
        return StringCheck.isStringBlank(boundingBoxId) ? boundingBoxId : StringStrip.trailing(boundingBoxId, PAD_CHAR);
    }

}
