/*
 * Runs the DICOM storage service process. main sets up the log directory and global log, loads
 * configuration with retries, and registers dictionary and SOP class entries. It then starts the
 * disk-clean, listening, control, signal, uninstall-monitor and log-rotation threads, starts the
 * database server, and finally queues files left in the spool directory by an earlier run. All
 * state is static and shared across those threads: the listening thread, the remote notifier, the
 * disk-clean controller and one background task scheduler. Startup failures end the process with
 * exit code 1, and a changed listening port on reload ends it with exit code 2.
 */
package com.syrobex.viewer.dicomscp;

import DateUtilities.DateStringBuilder;

import FileUtilities.FileOperations;
import FileUtilities.PropertiesFile;

import Notification.NotificationType;
import Notification.Notifier;

import StringUtilities.StringEncoder;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.Jdt;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;
import com.syrobex.tools.lib.backgroundthread.BackgroundThreadExceptionHandler;
import com.syrobex.viewer.dicomscp.database.IncomingSeriesMapper;
import com.syrobex.viewer.dicomstorage.DataDir;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.DiskCleanThread;
import com.syrobex.viewer.dicomstorage.WatermarkDiskCleanController;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDatabaseConfiguration;
import com.syrobex.viewer.storescu.StoreScuController;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class DicomScp {
    public static final String RESTARTER_EXE = "DicomServiceRestarter.exe";
    public static final String WRAPPER_EXE = "wrapper.exe";
    public static final String WRAPPER_CONF = "wrapper.conf";
    public static final String DICOM_SERVICE_UNINSTALL_EXE = "DicomServiceUninstall.exe";
    public static final String IMS_SCP_TMP_PREFIX = "ImsScp";
    private static final String STORE_SCU_EXE = "storescu.exe";
    private static final String LINUX_STORE_SCU = "/usr/local/Syrobex/3rd_Party/dcmtk/bin/storescu";
    /**
     * Public because the signal thread started in main binds to it; the control thread uses the
     * literal 5036 instead.
     */
    public static final int SIGNALING_PORT = 5038;
    private static final String LOG_DIRECTORY = "log";
    /**
     * Only rotated log files count toward this limit; the live log is never matched by the cleanup
     * filter.
     */
    private static final int MAX_OLD_DEBUG_FILES_TO_KEEP = 10;
    /**
     * 2097152 bytes is 2 MiB; the live log is rotated only when it is strictly larger than this.
     */
    private static final long MAX_LOG_FILE_LENGTH = 2097152;
    /**
     * With 10 attempts and a 10 second sleep after each failure, startup gives up after roughly
     * 100 seconds.
     */
    private static final int CONFIGURATION_RETRY_COUNT = 10;
    private static final int CONFIGURATION_RETRY_SECONDS = 10;
    private static final String APPLICATION_NAME = "DicomScp";
    /**
     * Null until main creates it, and getDicomScpServerStatus reports UNKNOWN while it is null;
     * setDicomListeningThread can replace it.
     */
    private static DicomListeningThread mDicomListeningThread;
    private static long mServiceStartupTime;
    /**
     * The URL the current notifier was built for, so setupNotification can skip rebuilding when
     * the configured URL is unchanged.
     */
    private static String mCurrentDefaultPacsUrlString;
    /**
     * Exit codes: main exits with 1 on any startup error, and reloadConfiguration exits with 2
     * when the listening port changes so the process gets restarted.
     */
    static final int EXIT_SUCCESS = 0;
    static final int EXIT_FAILURE_STOP = 1;
    static final int EXIT_FAILURE_RESTART = 2;
    /**
     * Must be set before initializeGlobalDebug or cleanOldDebugFiles run, because both build paths
     * from it and cleanup lists it.
     */
    static File mLogDirectory;
    /**
     * Every backlog task goes to this single scheduler, and its failures are reported through
     * ExceptionHandler with error codes DICOM_SCP_9 and DICOM_SCP_10.
     */
    private static BackgroundTaskScheduler mBackgroundTaskScheduler = new BackgroundTaskScheduler("DicomScpBackgroundTaskScheduler", new ExceptionHandler());
    /**
     * Starts as a null notifier so notifyMajorOnlyOnce works before any configuration exists;
     * setupNotification swaps in a remote one.
     */
    private static Notifier mNotifier = Notifier.createNullNotifier();
    /**
     * Its watermarks are set again by every successful reloadConfiguration, after the data
     * directory has been set up.
     */
    private static WatermarkDiskCleanController mDiskCleanController = new WatermarkDiskCleanController() {
        @Override
        public FilenameFilter getSeriesDirectoryFilter() {
            return null;
        }
    };

    /**
     * Reports UNKNOWN before main has created the listener; otherwise it asks the listener for its
     * status.
     */
    public static DicomScpServerStatus getDicomScpServerStatus() {
        if (mDicomListeningThread == null) {
            return DicomScpServerStatus.UNKNOWN;
        }
        return mDicomListeningThread.getStatus();
    }

    public static void main(String[] args) {
        try {
            mServiceStartupTime = System.currentTimeMillis();
            // The log directory has to exist before the global log file in it is opened, and
            // rotating right away moves aside an oversized log left by an earlier run.
            mLogDirectory = createLogDirectory();
            initializeGlobalDebug();
            rotateGlobalDebug();
            DebugManager.getGlobalDefault().printTrace("************************** DicomScp started **************************");
            DebugManager.getGlobalDefault().printTrace("Default string encoding is " + StringEncoder.getDefaultStringEncoding());
            DebugManager.getGlobalDefault().printTrace("DicomScp version PACS-4-9-1-P153, PACS version PACS-4-9-1-P153");
            System.setProperty("syrobex.jni.libname", "DicomScpJNI");
            SystemUtilities.initialize();
            // Configuration must load before the listener is built because the port comes from
            // WorkstationConfig; after the retries are used up this throws, and the catch below
            // exits with 1.
            initializeConfiguration();
            Jdt.setLookupDDict(true);
            CustomDDictEntries.addMissingDicomDictionaryEntries();
            CustomSOPClassEntries.addCustomSOPClassEntries();
            new DiskCleanThread(mDiskCleanController).start();
            // The port is read once here, which is why reloadConfiguration exits instead of
            // rebinding when the port changes.
            mDicomListeningThread = new DicomListeningThread(WorkstationConfig.getInstance().getDicomScpPort());
            mDicomListeningThread.start();
            new ControlThread(5036).start();
            new SignalThread(SIGNALING_PORT).start();
            new UninstallMonitorThread().start();
            new LogRotationThread().start();
            DicomStorageDatabaseConfiguration.startDatabaseServer();
            // Leftovers from an earlier run are queued only after the configuration, storage
            // directory and database server are in place.
            checkBackLog();
            StoreScuController.checkBackLog();
        } catch (Throwable e) {
            notifyMajorOnlyOnce("Exiting with status 1 (fatal error, no restart).", e, "DICOM_SCP_1");
            System.exit(1);
        }
    }

    public static BackgroundTaskScheduler getBackgroundTaskScheduler() {
        return mBackgroundTaskScheduler;
    }

    /**
     * Returns on the first successful reload, and the database directory is loaded only after that
     * success.
     */
    private static void initializeConfiguration() throws Exception {
        for (int i = 0; i < CONFIGURATION_RETRY_COUNT; i++) {
            if (reloadConfiguration()) {
                DicomStorageDatabaseConfiguration.loadDatabaseDirectory();
                return;
            }
            DebugManager.getDefault().printTrace("Will retry to load configuration in 10 seconds.");
            try {
                // An interrupt only cuts the wait short; the next attempt still runs.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
        throw new IllegalStateException("Could not initialize configuration");
    }

    /**
     * Returns true only if the workstation config, data directory config, directory setup and
     * watermarks all succeed. An IOException or missing properties leave the earlier configuration
     * in place and return false, while other exceptions propagate. The notifier update further
     * down runs in either case.
     */
    static boolean reloadConfiguration() {
        boolean loaded = false;
        try {
            // Reads the port before and after the reload. The running listener stays bound to the
            // old port, so a change ends the process with code 2 instead of continuing.
            int originalScpPort = WorkstationConfig.getInstance().getDicomScpPort();
            WorkstationConfig.reload();
            int currentScpPort = WorkstationConfig.getInstance().getDicomScpPort();
            if (originalScpPort != currentScpPort) {
                DebugManager.getDefault().printTrace("DicomScp port has changed to " + currentScpPort + ".Exit(2) so that the wrapper will restart us.");
                System.exit(2);
            }
            DataDirConfig dataDirConfig = new DataDirConfig();
            dataDirConfig.load();
            // A directory that cannot be created throws an IOException, which is logged below, and
            // the watermarks are then not updated.
            setupDataDir(new File(dataDirConfig.getDataDir()));
            mDiskCleanController.setWatermarks(dataDirConfig.getDiskLowWatermark(), dataDirConfig.getDiskHighWatermark());
            loaded = true;
        } catch (IOException e) {
            DebugManager.getDefault().printException("Error reloading configuration: " + e.toString(), e);
            DebugManager.getDefault().printTrace("Using previously loaded configuration");
        } catch (PropertiesFile.MissingPropertiesException e2) {
            DebugManager.getDefault().printException("Error reloading workstation configuration, missing properties: " + e2.getMessage(), e2);
            DebugManager.getDefault().printTrace("Using previously loaded workstation configuration");
        }
        try {
            // Runs even when the reload failed, so the notifier follows whatever URL the current
            // WorkstationConfig instance holds.
            setupNotification(WorkstationConfig.getInstance().getPacsDefaultUrl());
        } catch (IOException e3) {
            DebugManager.getGlobalDefault().printTrace("Unable to get default PACS URL from the workstation config: " + e3);
        }
        return loaded;
    }

    /**
     * Creates the storage directory if it is missing, then points DataDir at it with persistent
     * disk caching.
     */
    private static void setupDataDir(File dataDir) throws IOException {
        if (!FileOperations.createDirectory(dataDir)) {
            throw new IOException("Error creating DicomScp storage directory [" + dataDir + "]");
        }
        DataDir dd = DataDir.getInstance();
        dd.setPersistentDiskCache(true);
        dd.setBaseViewerDataDir(dataDir);
    }

    /**
     * Synchronized so the close-and-replace of the shared notifier cannot interleave between
     * callers. A null URL, or one equal to the current URL, keeps the existing notifier; otherwise
     * the old one is closed before the new one is built.
     */
    private static synchronized void setupNotification(String defaultPacsUrl) throws IOException {
        if (defaultPacsUrl != null && !defaultPacsUrl.equals(mCurrentDefaultPacsUrlString)) {
            mNotifier.close();
            mCurrentDefaultPacsUrlString = defaultPacsUrl;
            mNotifier = Notifier.createRemoteNotifier("MelvaVoDicomScp", getPacsVersion(), getApplicationVersion(), new URL(defaultPacsUrl));
            DebugManager.getGlobalDefault().printTrace("Created new remote notifier for " + defaultPacsUrl);
        }
    }

    /**
     * Skipped when the spool directory is null or unreadable. Temporary files are deleted first,
     * then unfinished series directories, processed .dcm.new files and raw .dcm files are queued
     * in that order.
     */
    private static void checkBackLog() throws IOException, DicomException {
        DicomFileOperations dicomFileOperations = new DicomFileOperations();
        File incomingFiles = dicomFileOperations.getBaseSpoolDirectory();
        if (incomingFiles != null && incomingFiles.canRead()) {
            handleTempFiles(incomingFiles);
            handleIncomingSeriesDirectories(dicomFileOperations);
            handleProcessedFiles(dicomFileOperations, incomingFiles);
            handleUnprocessedFiles(dicomFileOperations, incomingFiles);
        }
    }

    /**
     * For each series the tracker still lists as incoming, it rebuilds the series directory from
     * the image directory and UIDs. Consistency errors are only logged, so that series' .dcm.new
     * files are still queued, and series whose directory is gone are skipped with a warning.
     */
    private static void handleIncomingSeriesDirectories(DicomFileOperations dicomFileOperations) {
        List<IncomingSeriesMapper.IncomingSeriesEntry> incomingSeriesList = (List<IncomingSeriesMapper.IncomingSeriesEntry>) DicomStorageUpdater.getInstance().getIncomingSeriesTracker().getAllIncomingSeries();
        for (IncomingSeriesMapper.IncomingSeriesEntry incomingSeriesEntry : incomingSeriesList) {
            File seriesDirectory = DicomFileOperations.computeSeriesDirectory(new File(incomingSeriesEntry.getImageDirectory()), incomingSeriesEntry.getStudyInstanceUid(), incomingSeriesEntry.getSeriesInstanceUid());
            DebugManager.getDefault().printTrace("Found incoming series in database for directory: " + seriesDirectory);
            if (seriesDirectory.exists()) {
                try {
                    DicomStorageUtilities.resolveSeriesDirectoryConsistency(incomingSeriesEntry.getSeriesInstanceUid(), seriesDirectory);
                } catch (Throwable th) {
                    DebugManager.getDefault().printException("Unable to resolve series directory consistency for: " + seriesDirectory, th);
                }
                handleProcessedFiles(dicomFileOperations, seriesDirectory);
            } else {
                DebugManager.getDefault().printWarning("Cannot handle unfinished series " + seriesDirectory + ", because series directory no longer exists.");
            }
        }
    }

    /**
     * Each .dcm file becomes its own background task, unlike processed files, which are batched.
     */
    private static void handleUnprocessedFiles(DicomFileOperations dicomFileOperations, File incomingFiles) {
        List<File> incomingFileList = Arrays.asList(incomingFiles.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".dcm");
            }
        }));
        for (File tempUnprocessedFile : incomingFileList) {
            BackgroundTask task = DataProcessor.createDataProcessingTask(tempUnprocessedFile, dicomFileOperations, true);
            getBackgroundTaskScheduler().schedule(task);
        }
    }

    /**
     * All matching .dcm.new files go into a single SaveProcessedFilesRequest, which is scheduled
     * even when the list is empty.
     */
    private static void handleProcessedFiles(DicomFileOperations dicomFileOperations, File incomingFiles) {
        List<File> incomingFileList = Arrays.asList(incomingFiles.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".dcm.new");
            }
        }));
        SaveProcessedFilesRequest saveTask = new SaveProcessedFilesRequest(incomingFileList, dicomFileOperations);
        getBackgroundTaskScheduler().schedule(saveTask);
    }

    // Deletes leftover temporary files from incomplete receives and previews.
    private static void handleTempFiles(File incomingFiles) {
        List<File> incomingFileList = Arrays.asList(incomingFiles.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                // Matches ImsScp*.new, ImsPreview*.new and any *.preview.new; the result of each
                // delete is ignored.
                return (fileName.startsWith(IMS_SCP_TMP_PREFIX) && fileName.endsWith(".new")) || (fileName.startsWith("ImsPreview") && fileName.endsWith(".new")) || fileName.endsWith(".preview.new");
            }
        }));
        for (File fileName : incomingFileList) {
            fileName.delete();
        }
    }

    private static Notifier getNotifier() {
        return mNotifier;
    }

    /**
     * The context key combines the current date and hour, the exception class name and the error
     * code. Any failure while logging or notifying is caught and logged, so callers such as main's
     * catch still reach System.exit.
     */
    public static void notifyMajorOnlyOnce(String message, Throwable badThing, String errorCode) {
        try {
            String context = DateStringBuilder.getCurrentDateAndHour() + " " + badThing.getClass().getName() + " " + errorCode;
            DebugManager.getDefault().printException(message + ": " + badThing, badThing);
            getNotifier().notifyMajorOnlyOnce(context, message + ": " + badThing + "\n" + Notifier.getContext(badThing), NotificationType.INTERNAL, errorCode);
        } catch (Throwable t) {
            DebugManager.getDefault().printException("Error notifying dispatch error", t);
        }
    }

    /**
     * Writes DicomScp.log in the log directory at TRACE and WARNING levels and installs it as the
     * global default used by the rotation code.
     */
    static Debug initializeGlobalDebug() {
        File file = new File(mLogDirectory, APPLICATION_NAME + ".log");
        Debug globalDebug = new Debug(APPLICATION_NAME, file.getAbsolutePath(), "TRACE|WARNING");
        DebugManager.setGlobalDefault(globalDebug);
        return globalDebug;
    }

    public static File getInstallationDirectory() {
        return new File(DicomStorageUtilities.getViewerInstallationDirectory(), APPLICATION_NAME);
    }

    public static File getStoreScuPath() {
        // On Windows storescu.exe is taken from the installation directory; on other platforms a
        // fixed absolute path is used.
        if (PlatformUtilities.isWindows()) {
            return new File(getInstallationDirectory(), STORE_SCU_EXE);
        }
        return new File(LINUX_STORE_SCU);
    }

    private static File createLogDirectory() throws IOException {
        File file = new File(getInstallationDirectory(), LOG_DIRECTORY);
        if (!FileOperations.createDirectory(file.getAbsolutePath())) {
            throw new IOException("Error creating DicomScp log directory " + file);
        }
        return file;
    }

    static boolean needDebugRotation(File file) {
        return file.length() > MAX_LOG_FILE_LENGTH;
    }

    static void cleanOldDebugFiles() {
        FilenameFilter filter = new FilenameFilter() {
            // The pattern matches rotated files such as DicomScp.20240101_1200.log but not the live
            // DicomScp.log.
            private Pattern mPattern = Pattern.compile("^DicomScp.*\\.\\d[\\d_]+\\.log$", Pattern.CASE_INSENSITIVE);

            @Override
            public boolean accept(File dir, String name) {
                return this.mPattern.matcher(name).find();
            }
        };
        // listFiles returns null when the directory is missing or unreadable, and then there is
        // nothing to clean.
        File[] existingDebugFiles = mLogDirectory.listFiles(filter);
        if (existingDebugFiles == null) {
            return;
        }
        // Sorts oldest first by modification time, so the deletions below remove the oldest files.
        Arrays.sort(existingDebugFiles, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                return new Long(f1.lastModified()).compareTo(new Long(f2.lastModified()));
            }
        });
        // For example, with 13 rotated files the 3 oldest are deleted; with 10 or fewer the count
        // is zero or negative and the loop does nothing.
        int numFilesToDelete = existingDebugFiles.length - MAX_OLD_DEBUG_FILES_TO_KEEP;
        for (int i = 0; i < numFilesToDelete; i++) {
            DebugManager.getGlobalDefault().printTrace("Deleting old log file " + existingDebugFiles[i]);
            existingDebugFiles[i].delete();
        }
    }

    /**
     * Accepts the same .dcm names that handleUnprocessedFiles selects.
     */
    public static final class DcmFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".dcm");
        }
    }

    /**
     * Copies the executable into the system temp directory under the same name and runs that copy,
     * with no extra parameters when arguments is null. It blocks until the process ends, retrying
     * the wait after each interrupt, and the exit code is discarded.
     */
    static void runFromTemporaryLocation(File dirName, String fileName, String[] arguments) throws IOException {
        DebugManager.getDefault().printTrace("Copying " + dirName.getAbsolutePath() + File.separator + fileName + " to temporary location and launching it.");
        File exeFile = new File(dirName, fileName);
        File tempFile = new File(FileOperations.getSystemTempDir(), fileName);
        FileOperations.copyFile(exeFile, tempFile);
        CommandLauncher launcher = new CommandLauncher(fileName, tempFile.getAbsolutePath());
        if (arguments != null) {
            launcher.appendParameters(arguments);
        }
        Process p = launcher.launch();
        boolean doneWaiting = false;
        while (!doneWaiting) {
            try {
                p.waitFor();
                doneWaiting = true;
            } catch (InterruptedException e) {
            }
        }
    }

    public static long getServiceStartupTime() {
        return mServiceStartupTime;
    }

    public static String getApplicationVersion() {
        // Removes everything up to the last "-VER-"; the built-in string has no such part, so it
        // is returned unchanged.
        Pattern appVersionPattern = Pattern.compile("^.*-VER-");
        return appVersionPattern.matcher("PACS-4-9-1-P153").replaceFirst("");
    }

    public static String getPacsVersion() {
        // Strips the leading "PACS-", for example "PACS-4-9-1-P153" becomes "4-9-1-P153".
        Pattern pacsVersionPattern = Pattern.compile("^PACS-");
        return pacsVersionPattern.matcher("PACS-4-9-1-P153").replaceFirst("");
    }

    /**
     * Loops forever: it waits 600000 ms (10 minutes) on its own monitor, then rotates the global
     * log; any Throwable is logged and the loop continues.
     */
    private static class LogRotationThread extends Thread {
        private static final long ROTATE_INTERVAL_MSEC = 600000;

        private LogRotationThread() {
            super("LogRotationThread");
        }

        @Override
        public void run() {
            while (true) {
                try {
                    synchronized (this) {
                        wait(ROTATE_INTERVAL_MSEC);
                    }
                    DicomScp.rotateGlobalDebug();
                } catch (Throwable t) {
                    DebugManager.getDefault().printException("LogRotationThread caught exception: " + t, t);
                }
            }
        }
    }

    /**
     * The live log is moved aside only when it exceeds 2 MiB, but old rotated files are pruned on
     * every call.
     */
    public static Debug rotateGlobalDebug() {
        Debug globalDebug = DebugManager.getGlobalDefault();
        File globalDebugFile = new File(globalDebug.getFilename());
        if (needDebugRotation(globalDebugFile)) {
            globalDebug.printTrace("About to rotate global log file " + globalDebugFile);
            globalDebug.moveExistingFile(true);
        }
        cleanOldDebugFiles();
        return globalDebug;
    }

    /**
     * Reports thread exits and task failures of the shared scheduler as major notifications with
     * their own error codes.
     */
    private static class ExceptionHandler implements BackgroundThreadExceptionHandler {
        private ExceptionHandler() {
        }

        @Override
        public void reportThreadExit(Throwable exception) {
            DicomScp.notifyMajorOnlyOnce(getClass().getName() + " thread exit", exception, "DICOM_SCP_9");
        }

        @Override
        public void reportTaskException(BackgroundTask task, Throwable exception) {
            DicomScp.notifyMajorOnlyOnce("Dropping rename request: " + task + " due to error", exception, "DICOM_SCP_10");
        }
    }

    /**
     * Lets other classes in the package replace the listener that getDicomScpServerStatus queries.
     */
    static void setDicomListeningThread(DicomListeningThread dicomListeningThread) {
        mDicomListeningThread = dicomListeningThread;
    }

    static DicomListeningThread getDicomListeningThread() {
        return mDicomListeningThread;
    }
}
