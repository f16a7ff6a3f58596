package com.syrobex.viewer.export.dicomdir;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.DataSet;
import MelvaVo.ExportException;
import MelvaVo.SeriesRecord;

import StringUtilities.StringCheck;

import Viewer.Util.CDBurningUtilities;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.tools.lib.cdburning.OpticalMedia;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

@SuppressWarnings("nls")
public class ExportUtilities {
    /**
     * Labels built for a single patient are cut to this many characters.
     */
    private static final int MAX_VOLUME_LABEL_LENGTH = 16;

    /**
     * Names are held in upper case because callers compare upper-cased file names against this
     * list.
     */
    private static final List ignoredFileNames =
        Collections.unmodifiableList(Arrays.asList(new String[] { "DESKTOP.INI" }));

    /**
     * Prepare export folder for exporting. Create if needed and check that it's empty and writable and readable.
     * 
     * @param exportFolder
     * @return true if the folder is new or empty, false if it already exists and contains some files
     * @throws FileNotFoundException if the folder cannot be created, or if it is not writable or readable
     */
    public static boolean prepareExportFolder(File exportFolder) throws FileNotFoundException {
        // An existing folder is reused; it counts as empty if it holds nothing or only ignored
        // files such as DESKTOP.INI.
        if (exportFolder.exists()) {
            if (!isWritableAndReadable(exportFolder)) {
                throwFolderNotWritable(exportFolder);
            }

            File[] items = exportFolder.listFiles();
            // Returning false here does not stop the export; the caller decides what to do with a
            // non-empty folder.
            return (items.length == 0) || containsOnlyIgnoredFiles(items);
        }

        // A new folder is checked again after creation, since creating it does not prove it can be
        // written and read.
        if (!FileOperations.createDirectory(exportFolder)) {
            throw new FileNotFoundException(ExportMessages.exportFolderCreateError + "\n"
                + exportFolder.toString());
        }

        if (!isWritableAndReadable(exportFolder)) {
            throwFolderNotWritable(exportFolder);
        }
        return true;
    }

    /**
     * @param items
     * @return true if all items are in the list of ignored file and directory names
     */
    private static boolean containsOnlyIgnoredFiles(File[] items) {
        for (int i = 0; i < items.length; i++) {
            File item = items[i];
            // Upper-casing makes the match case-insensitive, so "desktop.ini" is ignored as well.
            if (!ignoredFileNames.contains(item.getName().toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Verifies whether the passed-in folder is both writable and readable
     * 
     * @param exportFolder folder to check
     * @return true if writable and readable, false otherwise
     */
    private static boolean isWritableAndReadable(File exportFolder) {
        // Writability goes through FileOperations rather than File.canWrite, while readability
        // uses File.canRead.
        if (FileOperations.canWriteDirectoryOSSpecific(exportFolder) && exportFolder.canRead()) {
            return true;
        }
        return false;
    }

    private static void throwFolderNotWritable(File exportFolder) throws FileNotFoundException {
        throw new FileNotFoundException(MessageFormat.format(ExportMessages.exportFolderNotWritable, exportFolder));
    }

    /**
     * Read the DICOMDIR file in the given folder.
     * 
     * @param exportFolder folder with DICOMDIR file to read
     * @return DICOMDIR representation, or null if it cannot be read
     */
    public static DicomDir readDicomDir(File exportFolder) {
        File dicomdirFile = new File(exportFolder, "DICOMDIR");
        DicomDir dicomdir = null;

        try {
            // Any failure is logged and turned into a null return, so callers must handle null.
            dicomdir = DicomDir.readDicomDir(dicomdirFile);
        } catch (Exception exception) {
            Log.exception("Error reading DICOMDIR file " + dicomdirFile.getAbsolutePath(), exception);
        }
        return dicomdir;
    }

    /**
     * Show a modal error dialog with the given title and message.
     */
    public static void showErrorDialog(Component parent, String title, String message) {
        MultiMonitorOptionDialog.showConfirmDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Advance to the progress step that exports an executable.
     */
    static ProgressMeter advanceToExecutableStep(DicomDirExportDialog callback, MultiStepProgressMeter progressMeter,
            double relativeSize) {
        callback.setGlobalTaskName(ExportMessages.creatingViewerExecutable);
        callback.setTaskText(ExportMessages.pleaseWait);
        return progressMeter.advanceToNextStep(relativeSize);
    }

    /**
     * Create a task that creates the MelvaVo executable for the export.
     */
    public static Callable createExportTask(ControlFile controlFile, URL javaJNLP, File dataClassPathFile,
            boolean exportTempSource, boolean useTestConfig, DicomDirExportDialog callback,
            MultiStepProgressMeter progressMeter, double relativeSize) {
        return new ExportTask(callback, progressMeter, relativeSize, controlFile, dataClassPathFile, javaJNLP,
                exportTempSource, useTestConfig);
    }

    public static boolean showConfirmDialog(final Component parent, final String title,
            final String message, final String confirmButton, final boolean hasColor) {
        // One-element array so the dialog, which may run on the event thread, can hand its answer
        // back to this thread.
        final boolean[] result = new boolean[1];
        Runnable dialog = new ConfirmDialogRunnable(result, parent, title, message, confirmButton, hasColor);
        // Calling invokeAndWait from the event dispatch thread throws, so the dialog runs directly
        // there.
        if (EventQueue.isDispatchThread()) {
            dialog.run();
        } else {
            try {
                EventQueue.invokeAndWait(dialog);
            } catch (Exception exception) {
                Log.exception("Caught exception while waiting for user input", exception);
                // An interrupted or failed wait counts as not confirmed.
                return false;
            }
        }
        return result[0];
    }

    /**
     * Show a modal confirmation dialog and return the result.
     * 
     * @param parent
     * @param title
     * @param message
     * @return true if the user confirmed, false otherwise
     */
    public static boolean showOptionDialog(Component parent, String title, String message, String confirmButton,
            boolean hasColor) {
        String[] options = new String[] { confirmButton, "Cancel" };
        // The confirm button is option 0; Cancel or closing the dialog gives another index and so
        // false. hasColor picks the error icon instead of the question icon.
        return 0 == MultiMonitorOptionDialog.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
            (hasColor ? JOptionPane.ERROR_MESSAGE : JOptionPane.QUESTION_MESSAGE), null, options, options[0]);
    }

    /**
     * Create a default volume label for the series list. For a single patient this is the patient name. If there are
     * no or multiple patients, the volume label becomes yyyymmdd_DCM_NNP, where NN is the number of patients (M for
     * 100 or more).
     * 
     * @param series list of series or DataModel objects
     * @return a default volume label for the given list
     */
    public static final String buildVolumeLabel(List series) {
        // Created per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        Set patientIds = new HashSet();
        Iterator iter = series.iterator();

        while (iter.hasNext()) {
            String patientId = getPatientId(iter.next());

            if (!patientIds.contains(patientId)) {
                patientIds.add(patientId);
            }
        }

        // Entries are grouped by patient ID, so a null ID from several series counts as one
        // patient.
        int nrPatients = patientIds.size();

        // if a single patient is included in the list we use its name as the default volume label
        if (nrPatients == 1) {
            /*
             * modify patient name so that only alphabetic characters and numbers are used with space and whitespaces
             * replaced by a single underscore '_'
             */
            String defaultLabel = getPatientName(series.get(0)).trim().toUpperCase().replaceAll("[^A-Z0-9_]", "_")
                .replaceAll("__*", "_").replaceAll("^_", "").replaceAll("_$", "");

            // shorten volume label to maximum volume label length
            if (defaultLabel.length() > MAX_VOLUME_LABEL_LENGTH) {
                // Example: "SMITH^JOHN ALEXANDER" becomes "SMITH_JOHN_ALEXANDER" (20 chars) and is
                // cut to "SMITH_JOHN_ALEXA".
                defaultLabel = defaultLabel.substring(0, MAX_VOLUME_LABEL_LENGTH);
            }
            return defaultLabel;
        }

        // for no or multiple patients we return the date and the number of patients
        String nrPatientsStr = (nrPatients < 100) ? String.valueOf(nrPatients) : "M";

        return dateFormat.format(new Date()) + "_DCM_" + nrPatientsStr + "P";
    }

    /**
     * Accepts SeriesRecord, DataModel or DataSet; any other type throws IllegalArgumentException.
     */
    private static final String getPatientId(Object obj) {
        if (obj instanceof SeriesRecord) {
            return ((SeriesRecord) obj).getPatID();
        } else if (obj instanceof DataModel) {
            return (String) ((DataModel) obj).getProperty(DicomAttribute.PatientID);
        } else if (obj instanceof DataSet) {
            return ((DataSet) obj).getPatient().getPatientId();
        } else {
            throw new IllegalArgumentException("Object must be a Series or DataModel.");
        }
    }

    private static final String getPatientName(Object obj) {
        if (obj instanceof SeriesRecord) {
            return ((SeriesRecord) obj).getPName();
        } else if (obj instanceof DataModel) {
            return (String) ((DataModel) obj).getProperty(DicomAttribute.PatientName);
        } else if (obj instanceof DataSet) {
            return ((DataSet) obj).getPatient().getPatientName();
        } else {
            throw new IllegalArgumentException("Object must be a Series or DataModel.");
        }
    }

    /**
     * Return the sum total filesize in bytes of the DICOM objects identified by the uids in the set.
     * 
     * @param objProvider returns DicomObjects for uids
     * @param uids a set of UIDs for objects to be included in tally
     * @return total size in bytes of all DICOM objects
     * @throws ExportException if the size of one of the DICOM objects (specified by its UID) cannot be determined
     */
    public static long calculateDicomObjectsSize(DicomObjectProvider objProvider, Set uids) throws ExportException {
        long totalSize = 0;
        // Every UID must resolve; the first one whose size cannot be read aborts the whole sum
        // with an ExportException.
        for (Iterator iter = uids.iterator(); iter.hasNext();) {
            String sopInstanceUid = (String) iter.next();
            DicomObject dicomObject = objProvider.getDicomObjectByUid(sopInstanceUid);
            Exception exception = null;
            try {
                // 8194 is passed as-is to the size calculation.
                totalSize += JdtUtil.getDicomObjectSizeInBytes(dicomObject, 8194);
            } catch (IOException ioe) {
                exception = ioe;
            } catch (DicomException dicome) {
                exception = dicome;
            }
            if (exception != null) {
                ExportException exportException =
                    new ExportException("Error getting size of dicom object for sop instance uid " + sopInstanceUid);
                // initCause keeps the underlying IO or DICOM error attached to the
                // ExportException.
                exportException.initCause(exception);
                throw exportException;
            }
        }
        return totalSize;
    }

    public static String formatInsufficientSpaceMessage(long requiredBytes, long freeBytes) {
        // Decimal megabytes: 1,500,000 bytes shows as "1.5".
        double requiredMb = (double) requiredBytes / 1E6;
        double freeMb = (double) freeBytes / 1E6;
        NumberFormat format = new DecimalFormat("#,###.0");
        // The log shows raw byte counts in the same pattern, so they appear with a trailing ".0".
        Log.warning("Not enough disk space for exporting data. Required space: "
            + format.format(requiredBytes) + " -- available space: " + format.format(freeBytes));
        return MessageFormat.format(ExportMessages.insufficientDiskSpace, format.format(requiredMb), format
            .format(freeMb));
    }

    /**
     * Rounds each file up to whole clusters and sums recursively; a clusterSize of 0 or less uses
     * the raw lengths.
     */
    public static long calculateSizeOnDisk(File directory, long clusterSize) {
        long sizeOnDisk = 0;

        if (directory.isFile()) {
            long fileSize = directory.length();
            sizeOnDisk = fileSize;
            if (clusterSize > 0 && (fileSize % clusterSize) > 0) {
                // Example: with 4096-byte clusters, a 5000-byte file takes (1 + 1) * 4096 = 8192
                // bytes.
                sizeOnDisk = (fileSize / clusterSize + 1) * clusterSize;
            }
        } else {
            File[] files = directory.listFiles();
            // listFiles returns null for unreadable entries; these add nothing to the total.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    sizeOnDisk += calculateSizeOnDisk(files[i], clusterSize);
                }
            }
        }

        return sizeOnDisk;
    }

    public static final long getInstallationDirectorySize() {
        // MelvaVo installation directory can be obtained by parent Java folder
        String javaHome = System.getProperty("java.home");
        Log.trace("Determined Java installation directory: " + javaHome);
        // Takes the parent of the Java home as the installation directory, so this only works with
        // the bundled runtime.
        File intelevData = new File(javaHome).getParentFile();
        Log.trace("Determined MelvaVo installation directory: " + intelevData.getAbsolutePath());

        long clusterSize = SystemUtilities.getClusterSize(intelevData.getAbsolutePath());

        Log.trace("Cluster size: " + clusterSize);

        if (intelevData.isDirectory() && intelevData.exists()) {
            return calculateSizeOnDisk(intelevData, clusterSize);
        } else {
            // Throws an unchecked exception carrying the user-facing message when that directory
            // cannot be found.
            throw new IllegalStateException(ExportMessages.installDirectoryUnknown);
        }
    }

    /**
     * Check whether the passed-in directory is missing or empty.
     * 
     * @param path full path of directory
     * @return true if directory doesn't exist or is empty, false otherwise
     */
    public static final boolean isDirectoryEmptyOrMissing(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        // list() returns null on an I/O error, and such a directory counts as empty.
        String[] entries = dir.list();
        if (entries != null && entries.length > 0) {
            return false;
        }
        return true;
    }

    /**
     * Check the state of the media and return a message describing the problem. If there is no problem then an empty
     * string is returned.
     */
    public static final String getMediaProblemMessage(AbstractOpticalDrive drive, OpticalMedia media) {
        // Checks run in order: no recordable disc, then DVD-RAM, then leftover data. The first
        // match decides the message.
        if (media == OpticalMedia.EMPTY || !media.isMediaRecordable()) {
            return MessageFormat.format(ExportMessages.noWritableDisc, drive.getName());
        }
        if (media.getType() == OpticalMediaType.DVD_RAM) {
            return MessageFormat.format(ExportMessages.dvdRamUnsupported, drive.getName());
        }
        if (!media.isBlank()) {
            // A re-writable disc is accepted unless its mount point is an existing directory.
            if (media.getType().isRW()) {
                // A rewritable disc with data is accepted, and presumably overwritten, when no
                // mount point directory exists; otherwise it is rejected like any non-blank disc.
                File cdromMountPoint = CDBurningUtilities.getCdromMountPoint();

                if (!cdromMountPoint.exists() || !cdromMountPoint.isDirectory()) {
                    return "";
                }
            }

            return MessageFormat.format(ExportMessages.discContainsData, drive.getName());
        }
        return "";
    }

    /**
     * Wait for either an acceptable disc to be placed in the drive or for the given cancelled boolean to be set
     * to true. If the disc in the drive is not acceptable, it is ejected, and a prompt is displayed to wait for the
     * user to insert another disk.
     * 
     * @param parent
     * @param cancelWaiting
     * @return the media in the drive once it is acceptable or waiting was cancelled; empty media if the user
     *         cancelled the prompt
     */
    public static OpticalMedia waitForAcceptableMedia(Frame parent, AtomicBoolean cancelWaiting) {
        AbstractOpticalDrive drive = CDBurningUtilities.getOpticalDrive();
        OpticalMedia media = drive.getOpticalMediaInDrive();

        String message = getMediaProblemMessage(drive, media);

        // While there's a problem with it
        while (!cancelWaiting.get() && !StringCheck.isStringBlank(message)) {
            // This disc is not acceptable, so eject it.
            CDBurningUtilities.ejectDisc();
            DebugUtilities.printTrace("CD/DVD is not acceptable: " + message);

            boolean acceptable =
                ExportUtilities.showConfirmDialog(parent, ExportMessages.opticalMediaProblem, MessageFormat.format(
                    ExportMessages.insertBlankDiscPrompt, message), "Retry", false);

            // User cancelled
            if (!acceptable) {
                DebugUtilities.printTrace("User cancelled operation to accept a CD/DVD.");
                return OpticalMedia.EMPTY;
            } else {
                // After Retry the drive is queried again and re-checked from the start.
                media = drive.getOpticalMediaInDrive();
                message = getMediaProblemMessage(drive, media);
            }
        }

        return media;
    }

    /**
     * Get the amount of space available for burning to the given medium: the smaller of the free space on the disk
     * holding the given directory and the free space on the medium less its session overhead.
     */
    public static long getAvailableBurnSpace(File cdImageDirectory, OpticalMedia media) {
        /*
         * Find the amount of space on the disk. The ISO image and executable will go here.
         */
        long bytesFreeOnDisk = SystemUtilities.getFreeDiskSpace(cdImageDirectory.getAbsolutePath());

        /*
         * Free space on the medium, less the session overhead.
         */
        long bytesFreeOnCompact =
            media.getFreeMediaSpace() - media.getSessionOverhead();

        // This only logs the shortfall; the smaller of the two values is still returned.
        if (bytesFreeOnCompact > bytesFreeOnDisk) {
            DebugManager.getDefault().printTrace(
                "export directory does not have enough space for CD/DVD burning. " + bytesFreeOnDisk
                    + " bytes available to export directory" + " vs " + bytesFreeOnCompact + " bytes on "
                    + media.getType().getType() + " disk.");
        }
        return Math.min(bytesFreeOnDisk, bytesFreeOnCompact);
    }

    /**
     * Get the mount point of the recorder: /media/ followed by the given name on Linux, the recorder drive letter
     * otherwise.
     */
    public static File getRecorderMountPoint(String name) {
        File drive;
        if (PlatformUtilities.isLinux()) {
            // On Linux the medium is expected to be mounted under /media by its name; elsewhere
            // the name is unused.
            drive = new File("/media/" + name);
        } else {
            drive = new File(CDBurningUtilities.getRecorderDriveLetter());
        }
        return drive;
    }

    /**
     * Read a DICOM object from the given path.
     */
    public static DicomObject readDicomObject(String instanceFile) throws IOException, DicomException {
        InputStream in = new BufferedInputStream(new FileInputStream(instanceFile));
        try {
            DicomObject dcm = new DicomObject();
            // The stream is closed in finally even when parsing fails.
            dcm.read(in, false);
            return dcm;
        } finally {
            in.close();
        }
    }

    public static DicomDir readBurnedDicomDir(String cdRecorderName) {
        File mountPoint = getRecorderMountPoint(cdRecorderName);

        File dicomdirFile = null;
        if (PlatformUtilities.isLinux()) {
            if (mountPoint.exists()) {
                // Linux looks for a lower-case "dicomdir", Windows for "DICOMDIR". If the Linux
                // mount point is missing, dicomdirFile stays null and the read fails.
                dicomdirFile = new File(mountPoint.getAbsolutePath() + File.separatorChar + "dicomdir");
            }
        } else {
            dicomdirFile = new File(CDBurningUtilities.getRecorderDriveLetter() + "DICOMDIR");
        }
        try {
            return DicomDir.readDicomDir(dicomdirFile);
        } catch (Exception e) {
            DebugUtilities.printException("Failed to read dicom dir.", e);
            // A failed read yields an empty DicomDir for the same file instead of null.
            return new DicomDir(dicomdirFile);
        }
    }
}
