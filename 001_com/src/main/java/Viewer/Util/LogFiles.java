/*
 * Gathers the viewer's log and preference files into a bounded list, prunes old rotated logs, and
 * writes user preferences to the temp directory. collectLogFiles lists fixed file names and single
 * newest matches, builds SearchSpecs from built-in patterns plus user-configured extra paths, and
 * hands both to gatherFiles. gatherFiles keeps existing regular files in insertion order, up to
 * MaxLogFiles. Each SearchSpec is asked only for as many files as the bounded set still has room
 * for. scheduleCleanup runs cleanUpOldLogs on a shared thread pool through CleanupTask.
 */
package Viewer.Util;

import DataStructures.BoundedSet;

import FileUtilities.ListFiles;

import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LogFiles {

    /**
     * Matches either timestamp form of a rotated CViewer log: 14 digits in one block, or 8 digits,
     * an underscore and 6 digits. The live CViewer.log has no timestamp and never matches.
     */
    public static final String CViewerLogPattern = "^CViewer_\\d{14}\\.log$|^CViewer_\\d{8}_\\d{6}\\.log$";
    public static final String MModalCapturePattern = "^MModalCapture_\\d{8}_\\d{6}\\.log$";
    public static final String JvmCrashLogPattern = "^hs_err_pid.*\\.log$";
    /**
     * Count limits passed to ListFiles.cleanUpOldFiles, for rotated logs and for JVM crash logs
     * respectively.
     */
    public static final int MaxOldLogFiles = 4;
    public static final int MaxOldCrashLogFiles = 4;

    public static final String DicomScpLogPattern = "^WrapperDicomScp\\.log$|^DicomScp.*\\.log$";

    public static final String CViewerLogName = "CViewer.log";
    public static final String MelvaVoControlLogName = "MelvaVoControl.log";
    public static final String Com32ServerLogName = "Com32Server.log";
    public static final String MModalCaptureLogName = "MModalCapture.log";
    public static final String StartMelvaVoLogName = "StartMelvaVo.log";
    public static final String CViewerUserPrefsFileName = "CViewer_UserPrefs.xml";
    public static final String PS360ErrorLogName = "PS360Error.log";
    public static final String PowerScribeLogName = "powerscribe.log";
    public static final String PowerScribeApiLogName = "powerscribeapi.log";

    public static final String RadWhereAxLogPattern = "^RadWhereAx_.*\\.log$";
    public static final String RadWhereComLogPattern = "^RadWhereCOM_.*\\.log$";

    private static final String AnyMatchPattern = ".*";
    private static final String WildcardToken = "*";
    /**
     * Cap on how many files gatherFiles returns; explicit files and search matches both count
     * toward it.
     */
    private static final int MaxLogFiles = 30;

    public static List collectLogFiles() {
        return collectLogFilesIn(getTempDirectory(), DicomStorageUtils.getInstallDir());
    }

    /**
     * Explicit files are listed first, so once the cap of 30 is reached it is later pattern
     * matches that are dropped. Files that do not exist are harmless here because gatherFiles
     * skips them.
     */
    static List collectLogFilesIn(String tempDir, File installDir) {
        List files = Lists.newArrayList(new File(tempDir, CViewerLogName),
                new File(tempDir, MelvaVoControlLogName),
                new File(tempDir, Com32ServerLogName),
                new File(tempDir, MModalCaptureLogName),
                new File(tempDir, StartMelvaVoLogName),
                new File(tempDir, CViewerUserPrefsFileName));

        files.add(new File(tempDir, PS360ErrorLogName));
        files.add(new File(getPowerScribeLogDirectory(), PowerScribeLogName));
        files.add(new File(getPowerScribeLogDirectory(), PowerScribeApiLogName));

        // Only the first date-sorted match of each of these two patterns is included.
        // findMostRecentFile returns null when the directory is missing or nothing matches.
        File radWhereAx = findMostRecentFile(tempDir, RadWhereAxLogPattern);
        if (radWhereAx != null) {
            files.add(radWhereAx);
        }
        File radWhereCom = findMostRecentFile(tempDir, RadWhereComLogPattern);
        if (radWhereCom != null) {
            files.add(radWhereCom);
        }

        // Built-in specs come before the user-configured ones from getSearchSpecs, so built-in
        // matches take the remaining capacity first.
        List searchSpecs = Lists.newArrayList(SearchSpec.fromDirectoryAndRegex(tempDir, CViewerLogPattern),
                SearchSpec.fromFile(DicomStorageUtils.getLogDir(), DicomScpLogPattern),
                SearchSpec.fromFile(new File(installDir, "CViewer"), JvmCrashLogPattern),
                SearchSpec.fromDirectoryAndRegex(tempDir, MModalCapturePattern));

        searchSpecs.addAll(getSearchSpecs());

        // The live CViewer.log is passed so that gatherFiles can move it to the end of the result.
        return gatherFiles(MaxLogFiles, files, searchSpecs, new File(tempDir, CViewerLogName));
    }

    /**
     * Returns the first entry of the date-sorted listing of rotated CViewer logs in the temp
     * directory, or null if the directory or a match is missing.
     */
    public static File findOldCViewerLog() {
        String logDir = getTempDirectory();
        Log.trace("Looking in " + logDir + " for old log files ");

        return findMostRecentFile(logDir, CViewerLogPattern);
    }

    public static void scheduleCleanup() {
        CallableUtilities.getUnderlyingThreadCache().execute(new CleanupTask());
    }

    /**
     * Rotated CViewer and MModalCapture logs are pruned only if the temp directory exists. The
     * crash-log directory is then processed with no existence check.
     */
    static void cleanUpOldLogs() {
        File logDir = new File(getTempDirectory());
        if (logDir.exists()) {
            Log.trace("Cleaning old CViewer log files from " + logDir);
            ListFiles.cleanUpOldFiles(logDir, CViewerLogPattern, MaxOldLogFiles);

            Log.trace("Cleaning old MModal Capture log files from " + logDir);
            ListFiles.cleanUpOldFiles(logDir, MModalCapturePattern, MaxOldLogFiles);
        }

        File crashDir = DicomStorageUtils.getCViewerDir();
        Log.trace("Cleaning old JVM crash log files from " + crashDir);
        ListFiles.cleanUpOldFiles(crashDir, JvmCrashLogPattern, MaxOldCrashLogFiles);
    }

    /**
     * An unparsable entry is logged and skipped rather than aborting the collection; with no
     * configured paths the list is empty.
     */
    static List getSearchSpecs() {
        Set searchSpecs = DebugLogSettings.create().getAdditionalFiles();

        List specs = Lists.newArrayList();
        for (String pattern : (Set<String>) searchSpecs) {
            try {
                specs.add(SearchSpec.fromSearchPath(pattern));
            } catch (InvalidSearchSpecException e) {
                Log.warning("LogFileUtils: skipping invalid match path: " + pattern);
            }
        }

        return specs;
    }

    /**
     * A BoundedSet backed by a LinkedHashSet drops duplicates and keeps insertion order. Each spec
     * is asked for at most availableCapacity() files at that moment. addIfEligible also checks
     * isFull, so a spec returning more matches than fit only has the extra ones skipped.
     */
    static List gatherFiles(int maxFiles, Collection files,
            Collection searchSpecs, File mostRecentLog) {

        Log.trace("LogFileUtils: Gathering Log Files, max number of files = " + maxFiles);

        BoundedSet matches = new BoundedSet(Sets.newLinkedHashSet(), maxFiles);

        for (File file : (Collection<File>) files) {
            addIfEligible(matches, file);
        }

        for (Iterator i = searchSpecs.iterator(); i.hasNext();) {
            SearchSpec spec = (SearchSpec) i.next();
            List specMatches = spec.findFiles(matches.availableCapacity());
            for (Iterator matchIter = specMatches.iterator(); matchIter.hasNext();) {
                File file = (File) matchIter.next();
                addIfEligible(matches, file);
            }
        }

        // Move the current CViewer log, if gathered, to the end of the list
        if (matches.remove(mostRecentLog)) {
            // Re-adding after the removal places the file last in the LinkedHashSet order, and the
            // remove has just freed a slot for it.
            matches.add(mostRecentLog);
        }

        // An immutable copy, so callers cannot change the gathered list.
        return ImmutableList.copyOf(matches);
    }

    /**
     * Rejects a file that is missing, is not a regular file, or arrives when the set is full,
     * logging why; otherwise it returns whatever set.add reports.
     */
    private static boolean addIfEligible(BoundedSet set, File file) {
        if (!file.exists()) {
            Log.trace("LogFileUtils: Skipped: " + file + " since it does not exist.");
            return false;
        }

        if (!file.isFile()) {
            Log.trace("LogFileUtils: Skipped: " + file + " since it is not a file.");
            return false;
        }

        if (set.isFull()) {
            Log.trace("LogFileUtils: Skipped: " + file + " since the max number of files has "
                    + "already been gathered");
            return false;
        }

        return set.add(file);
    }

    /**
     * Writes the preference export to CViewer_UserPrefs.xml in the temp directory, the same file
     * collectLogFilesIn picks up. Any previous file is deleted and recreated, and is marked for
     * deletion when the JVM exits. IO failures are logged as warnings, not thrown, and the stream
     * is closed in finally whether or not the export succeeded.
     */
    public static void dumpUserPreferences(RoamingPreferenceManager preferenceManager) {
        File prefFile = new File(getTempDirectory(), CViewerUserPrefsFileName);
        FileOutputStream stream = null;
        Log.trace("Dumping User Preferences to " + prefFile.getPath());
        try {
            prefFile.delete();
            prefFile.createNewFile();
            prefFile.deleteOnExit();
            stream = new FileOutputStream(prefFile);
            preferenceManager.exportPreferences(true, stream);
            Log.trace("Dumped User Preferences to " + prefFile.getPath());
        } catch (IOException e) {
            Log.warning("Could not dump User Preferences to " + prefFile.getPath() + ". Reason: " + e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // ignore, nothing can be done about it
            }
        }
    }

    private static String getTempDirectory() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * Returns null rather than an empty result when the directory is missing or has no match;
     * otherwise it returns element 0 of ListFiles.listDateSortedFiles.
     */
    private static File findMostRecentFile(String directory, String pattern) {
        File dir = new File(directory);
        if (!dir.exists()) {
            return null;
        }

        File[] files = ListFiles.listDateSortedFiles(dir, pattern, false);
        if (files.length == 0) {
            return null;
        }

        return files[0];
    }

    /**
     * Non-Windows hosts use the working directory. On Windows, an os.version below 6.0 selects the
     * older Application Data layout under ALLUSERSPROFILE. For example, "5.1" parses to 5.1f and
     * takes that branch, while "10.0" keeps the default path.
     */
    static String getPowerScribeLogDirectory() {
        if (!System.getProperty("os.name").toLowerCase().contains("windows")) {
            return System.getProperty("user.dir");
        }

        File pathToPowerScribeLog = new File(System.getenv("ALLUSERSPROFILE"),
                "\\Nuance\\PowerScribe\\Logs");

        Float version = Float.valueOf(Float.parseFloat(System.getProperty("os.version")));

        if (version < 6.0f) {
            pathToPowerScribeLog = new File(System.getenv("ALLUSERSPROFILE"),
                    "\\Application Data\\Nuance\\PowerScribe\\Logs");
        }
        return pathToPowerScribeLog.getAbsolutePath();
    }
}
