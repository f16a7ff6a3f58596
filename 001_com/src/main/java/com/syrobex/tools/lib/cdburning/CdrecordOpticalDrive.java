/*
 * Drives an optical recorder through the external cdrecord and mkisofs executables, which a static
 * initializer locates once for the platform. A drive must first be found by isRecorder, which
 * scans the bus, keeps each device whose capabilities report a recordable profile and selects the
 * first. getOpticalMediaInDrive then fills the cached media description that burn relies on for
 * its space check, write speed and cdrecord flags. burn builds an ISO image beside the source
 * directory with mkisofs and writes it with cdrecord. Every external command runs under one
 * non-reentrant spin lock, and the running process is kept so abort can destroy it from another
 * thread.
 */
package com.syrobex.tools.lib.cdburning;

import LanriRio.StreamGobbler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaClass;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CdrecordOpticalDrive implements AbstractOpticalDrive {

    /**
     * Name of the folder in the burn tree, and of the archive inside it, whose joint presence
     * switches mkisofs to a hybrid image.
     */
    private static final String VIEWER = "Viewer";
    private static final String VIEWER_MAC_NATIVE_ZIP = "ViewerMacNative.zip";

    /**
     * Directory prefix, ending in a separator, that is put in front of both executable names; it
     * is set once by the static initializer.
     */
    private static String PATH_TO_EXES = null;
    private static String CDRECORD = "cdrecord";
    private static String MKISOFS = "mkisofs";

    private final boolean mNoBurn;
    private OpticalMedia mOpticalMedia = OpticalMedia.EMPTY;
    /**
     * Recordable drives from the last bus scan, in label order, so an index from getDriveLabels
     * matches setCurrentDrive.
     */
    private Vector mRecordableDrives = new Vector();
    private DriveData mCurrentDrive = DriveData.NULL_DRIVE_DATA;
    /**
     * Process currently being run, or null; abort and waitForExitValue both clear it with
     * compareAndSet so only one of them acts on a given process.
     */
    private AtomicReference mCurrentOperation = new AtomicReference(null);
    /**
     * Set by abort and reset whenever a new process starts, so failure logging can tell a user
     * cancel from a real error.
     */
    private volatile boolean mAborted = false;
    /**
     * Flag behind grabLock and releaseLock; true while one external command sequence owns the
     * drive.
     */
    private final AtomicBoolean mIsExecuting = new AtomicBoolean(false);

    static {
        // On Windows the executables sit in a CViewer folder inside the parent of java.home, e.g.
        // java.home /app/jre gives /app/CViewer/; elsewhere they are taken from the working
        // directory.
        if (PlatformUtilities.isWindows()) {
            CDRECORD = "cdrecord.exe";
            MKISOFS = "mkisofs.exe";

            File jre = new File(System.getProperty("java.home"));
            File cviewer = jre.getParentFile();
            File f = new File(cviewer, "CViewer");
            PATH_TO_EXES = f.getAbsolutePath() + File.separatorChar;
        } else {
            PATH_TO_EXES = System.getProperty("user.dir") + File.separatorChar;
        }

        // A missing executable is only logged; later launches then fail, and on Linux
        // launchProcess turns that failure into a null process.
        if (!new File(PATH_TO_EXES + CDRECORD).exists()) {
            DebugManager.getDefault().printError("Executable " + CDRECORD + " does not exist in directory "
                + PATH_TO_EXES + ". Will not be able to perform CD/DVD burning.");
        }
        if (!new File(PATH_TO_EXES + MKISOFS).exists()) {
            DebugManager.getDefault().printError("Executable " + MKISOFS + " does not exist in directory "
                + PATH_TO_EXES + ". Will not be able to perform CD/DVD burning.");
        }
    }

    /**
     * When dryrun is true, cdrecordBurn adds -dummy (plus a simulation driver on Linux), so the
     * write is simulated.
     */
    public CdrecordOpticalDrive(boolean dryrun) {
        mNoBurn = dryrun;
    }

    public String getName() {
        return mCurrentDrive.getLabel();
    }

    /**
     * Runs a fresh bus scan on each call, replacing the drive list and resetting the current drive
     * to the first one found.
     */
    public boolean isRecorder() throws InterruptedException, ExecutionException {
        return detectHasRecorders();
    }

    /**
     * Re-queries the drive each time; on any exception the result is whatever detectOpticalMedia
     * left, which is EMPTY unless detection finished.
     */
    public OpticalMedia getOpticalMediaInDrive() {
        try {
            detectOpticalMedia();
        } catch (Exception e) {
            DebugUtilities.printException("Failed to detect optical media in drive.", e);
        }
        return mOpticalMedia;
    }

    /**
     * The lock is held only while cdrecord runs; the cached media is cleared afterwards in every
     * case, including a failed eject.
     */
    public void eject() {
        try {
            grabLock();
            final Process process = cdrecordEject(mCurrentDrive.getName());
            if (process != null) {
                waitForExitValue(process);
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Problem ejecting disk.", e);
        } finally {
            releaseLock();
        }

        mOpticalMedia = OpticalMedia.EMPTY;
    }

    public void load() {
        try {
            grabLock();
            final Process process = cdrecordLoad(mCurrentDrive.getName());
            if (process != null) {
                waitForExitValue(process);
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Problem loading disk.", e);
        } finally {
            releaseLock();
        }
    }

    /**
     * Returns -1 when no cdrecord write was started (launch failure, mkisofs error or cancel, too
     * little space) and 1 once cdrecord has run, whatever its outcome. For example, a cdrecord
     * exit value of 2 calls burningFailed yet still returns 1. A driveSpeed of 0 means the drive's
     * maximum speed for the loaded media. A null listener is replaced by one that prints to
     * stdout.
     */
    public int burn(final String volumeID, File dirTree, AbstractOpticalDrive.BurningListener burningListener,
        int graceTime, int driveSpeed) throws IOException {
        if (burningListener == null) {
            burningListener = createStdOutListener();
        }

        try {
            grabLock();
            final Process mkisofsProcess = mkisofs(volumeID, dirTree, mOpticalMedia);
            if (mkisofsProcess == null) {
                burningListener.burningFailed("Cannot burn to disk.");
                return -1;
            }
            // mkisofs reports progress on stderr; its stdout is drained by the gobbler started in
            // mkisofs.
            MkisofsParser.consume(new InputStreamReader(mkisofsProcess.getErrorStream()), burningListener, null, 0.0);

            // Cancellation is checked only after the parser returns; abort destroys the process so
            // the wait below ends at once.
            if (burningListener.shouldBeCancelled()) {
                abort();
            }

            final int exitValue = waitForExitValue(mkisofsProcess);
            // A cancel returns -1 without calling burningFailed; the error is logged only for a
            // non-zero exit that abort did not cause.
            if (exitValue != 0 || burningListener.shouldBeCancelled()) {
                if (!mAborted && exitValue != 0) {
                    DebugUtilities.printError("mkisofs operation exited with exit value=" + exitValue);
                }
                return -1;
            }

            // Same name mkisofs was told to write: the source directory path plus .iso, e.g.
            // /tmp/disc gives /tmp/disc.iso.
            final File isoFile = new File(dirTree.getAbsolutePath() + ".iso");

            final String debugInfo =
                "File size=" + isoFile.length() + " Available space=" + mOpticalMedia.getFreeMediaSpace();
            // Relies on getOpticalMediaInDrive having been called first; with OpticalMedia.EMPTY
            // this compares against the empty media's free space.
            if (isoFile.length() > mOpticalMedia.getFreeMediaSpace()) {
                final String errorMessage = "Data to burn exceeds available space of optical media. ";
                DebugUtilities.printWarning(errorMessage + debugInfo);
                burningListener.burningFailed(errorMessage);
                return -1;
            }

            DebugUtilities.printTrace("Starting burn. " + debugInfo);

            // Only replaces a 0 speed, and only when the drive reported a maximum write speed;
            // otherwise 0 is passed on unchanged.
            if (driveSpeed == 0 && mCurrentDrive.getMaxWriteSpeed() != null) {
                driveSpeed = mCurrentDrive.getMaxWriteSpeed().getSpeed(mOpticalMedia);
            }

            final Process cdrecordProcess = cdrecordBurn(isoFile, graceTime, driveSpeed);
            if (cdrecordProcess == null) {
                burningListener.burningFailed("Cannot burn to disk.");
                return -1;
            }

            // cdrecord write progress is read from stdout; stderr is drained into the debug log by
            // cdrecordBurn.
            CdrecordWritingParser.consume(new InputStreamReader(cdrecordProcess.getInputStream()), burningListener, 0.);

            if (burningListener.shouldBeCancelled()) {
                abort();
            }

            final int cdrecordExitValue = waitForExitValue(cdrecordProcess);

            if (cdrecordExitValue != 0 || burningListener.shouldBeCancelled()) {
                DebugUtilities.printError("Burning failed, cdrecord exit value=" + cdrecordExitValue);
                burningListener.burningFailed("Burning failed");
            } else {
                burningListener.burningSuccess();
            }

            return 1;

        } finally {
            releaseLock();
        }
    }

    /**
     * Synchronized and guarded by compareAndSet, so a process is destroyed at most once even if
     * several threads cancel; if nothing is running it does nothing and mAborted stays unchanged.
     */
    public synchronized void abort() {
        final Process process = (Process)mCurrentOperation.get();
        if (process != null) {
            if (mCurrentOperation.compareAndSet(process, null)) {
                mAborted = true;
                process.destroy();
            }
        }
    }

    /**
     * Labels come out in the same order as mRecordableDrives, so a label's position is the index
     * setCurrentDrive expects.
     */
    public ImmutableList getDriveLabels() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (final Iterator iter = mRecordableDrives.iterator(); iter.hasNext();) {
            final DriveData driveData = (DriveData)iter.next();
            builder.add(driveData.getLabel());
        }
        return builder.build();
    }

    /**
     * The index must be within the last scan's results; the Vector throws for anything outside
     * that range.
     */
    public void setCurrentDrive(int index) {
        mCurrentDrive = (DriveData)mRecordableDrives.get(index);
        DebugManager.getDefault().printTrace("Recordable drive selected: " + mCurrentDrive.getName() + " label: "
            + mCurrentDrive.getLabel());
    }

    /**
     * Builds the argument list -verbose -J, optional hybrid options, -volid ID, -output dir.iso
     * and finally the source directory. The caller must read stderr; stdout is drained here so the
     * process is not stalled by an unread pipe.
     */
    Process mkisofs(final String volumeID, final File dirTree, final OpticalMedia opticalMedia) throws IOException {
        mAborted = false;
        final CommandLauncher launcher = new CommandLauncher("mkisiofs", PATH_TO_EXES + MKISOFS);
        launcher.setWorkingDirectory(new File(PATH_TO_EXES));

        final String outputFileName = dirTree.getAbsolutePath();
        final String isoFileName = outputFileName + ".iso";
        launcher.appendParameter("-verbose");
        launcher.appendParameter("-J");

        if (hasMacViewer(dirTree)) {
            addHybridOptions(launcher);
        }

        launcher.appendParameter("-volid");
        launcher.appendParameter(volumeID);
        launcher.appendParameter("-output");
        launcher.appendParameter(isoFileName);
        launcher.appendParameter(outputFileName);
        final Process process = launchProcess(launcher);

        if (process != null) {
            new StreamGobbler(process.getInputStream(), "stdout", null, true).start();
        }

        return process;
    }

    /**
     * Arguments are dev=, the dry-run flags, burnfree when the media supports it, then -verbose
     * -gracetime N, e.g. graceTime 5 gives -gracetime 5, then -dao and the image path. Both the
     * burnfree and -dao choices read mOpticalMedia, so media detection must run first.
     */
    Process cdrecordBurn(final File isoFile, final int graceTime, final int driveSpeed) throws IOException {
        final CommandLauncher launcher = getCdrecordLauncher();
        appendDrive(mCurrentDrive.getName(), launcher);

        if (mNoBurn) {
            if (PlatformUtilities.isLinux()) {
                launcher.appendParameter("-driver=dvd_simul");

            }
            launcher.appendParameter("-dummy");
        }

        if (mOpticalMedia.getDriverFlags().contains("BURNFREE")) {
            launcher.appendParameter("driveropts=burnfree");
        }

        launcher.appendParameter("-verbose");
        launcher.appendParameter("-gracetime");
        launcher.appendParameter(Integer.toString(graceTime));

        final ImmutableSet supportedModes = mOpticalMedia.getSupportedModes();
        // Disk-at-once is requested when the media reports either session-at-once or disk-at-once
        // support; otherwise cdrecord's own default mode applies.
        if (supportedModes.contains("SAO") || supportedModes.contains("DAO")) {
            launcher.appendParameter("-dao");
        }
        launcher.appendParameter(isoFile.getAbsolutePath());
        final Process process = launchProcess(launcher);

        // launchProcess may return null on Linux; the caller handles that case
        if (process != null) {
            new StreamGobbler(process.getErrorStream(), "stderr", DebugManager.getDefault(), true).start();
        }

        return process;
    }

    /**
     * Eject and load are the same command with a different flag; both streams are drained here
     * because the caller only waits for the exit value.
     */
    Process cdrecordEject(final String devName) throws IOException {
        DebugUtilities.printTrace("Ejecting optical media");
        final CommandLauncher cdrecordLauncher = getCdrecordLauncher();
        cdrecordLauncher.appendParameter("-eject");
        appendDrive(devName, cdrecordLauncher);
        final Process process = launchProcess(cdrecordLauncher);
        if (process != null) {
            new StreamGobbler(process.getInputStream(), "stdout", null, true).start();
            new StreamGobbler(process.getErrorStream(), "stderr", null, true).start();
        }
        return process;
    }

    Process cdrecordLoad(final String devName) throws IOException {
        DebugUtilities.printTrace("Loading optical media");
        final CommandLauncher cdrecordLauncher = getCdrecordLauncher();
        cdrecordLauncher.appendParameter("-load");
        appendDrive(devName, cdrecordLauncher);
        final Process process = launchProcess(cdrecordLauncher);
        if (process != null) {
            new StreamGobbler(process.getInputStream(), "stdout", null, true).start();
            new StreamGobbler(process.getErrorStream(), "stderr", null, true).start();
        }
        return process;
    }

    /**
     * True only when both the Viewer folder and the archive inside it exist; a Viewer folder
     * without the archive gives a plain Joliet image.
     */
    private static boolean hasMacViewer(final File dirTree) {
        final File viewerDirFile = new File(dirTree, VIEWER);
        final File viewerMacNativeFile = new File(viewerDirFile, VIEWER_MAC_NATIVE_ZIP);
        return viewerDirFile.exists() && viewerMacNativeFile.exists();
    }

    /**
     * Adds Rock Ridge and an HFS tree, hides the two Mac patterns from the Joliet tree and the
     * four Windows patterns from the HFS tree; each pattern gets its own hide flag.
     */
    private static void addHybridOptions(final CommandLauncher pLauncher) {
        pLauncher.appendParameter("-R");
        pLauncher.appendParameter("-hfs");

        for (Iterator iterator = ImmutableList.of("\"*.app\"", "\"ViewerMacNative.zip\"").iterator(); iterator
            .hasNext();) {
            final String filter = (String)iterator.next();
            pLauncher.appendParameter("-hide-joliet");
            pLauncher.appendParameter(filter);
        }

        for (Iterator iterator = ImmutableList.of("\"AUTORUN.INF\"", "\"*.exe\"", "\"*.dll\"", "\"*.manifest\"")
            .iterator(); iterator.hasNext();) {
            final String filter = (String)iterator.next();
            pLauncher.appendParameter("-hide-hfs");
            pLauncher.appendParameter(filter);
        }
    }

    /**
     * Only stderr is drained here; stdout is left for the caller to parse as media features.
     */
    private Process cdrecordMediaInfo(String devName) throws IOException {
        final CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-media-info");
        appendDrive(devName, launcher);

        Process process = launchProcess(launcher);
        if (process != null) {
            new StreamGobbler(process.getErrorStream(), "stderr", DebugManager.getDefault(), true).start();
        }
        return process;
    }

    /**
     * Both output streams are returned undrained because the caller parses stdout and stderr
     * together.
     */
    private Process cdrecordAtip(String device) throws IOException {
        final CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-atip");
        appendDrive(device, launcher);
        return launchProcess(launcher);
    }

    private Process cdrecordPrcap(String device) throws IOException {
        final CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-prcap");
        appendDrive(device, launcher);
        return launchProcess(launcher);
    }

    private Process cdrecordScanbus() throws IOException {
        final CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-scanbus");

        return launchProcess(launcher);
    }

    /**
     * Each successful launch becomes the current operation and clears mAborted. On Linux a launch
     * IOException is logged and null is returned, on other platforms it is rethrown, so callers
     * must handle both a null process and an exception.
     */
    private Process launchProcess(CommandLauncher launcher) throws IOException {
        Process process = null;
        try {
            process = launcher.launchProcess(false);
            mAborted = false;
            mCurrentOperation.set(process);
        } catch (IOException e) {
            if (PlatformUtilities.isLinux()) {
                DebugUtilities.printWarning(e.getMessage());
            } else {
                throw e;
            }
        }
        return process;
    }

    /**
     * A null device adds no dev= argument at all.
     */
    private static void appendDrive(final String device, final CommandLauncher launcher) {
        if (device != null) {
            launcher.appendParameter("dev=" + device);
        }
    }

    /**
     * Returns true at the first drive profile reporting recordable; an empty feature list gives
     * false.
     */
    private static boolean isDriveRecordable(Vector features) {
        for (final Iterator iter = features.iterator(); iter.hasNext();) {
            final CdrecordPrcapParser.DriveProfile cdrecordDriveprofile =
                (CdrecordPrcapParser.DriveProfile)ValueExtractor.getFeature(iter,
                    CdrecordPrcapParser.DriveProfile.class);

            if (cdrecordDriveprofile.isRecordable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the parsed capabilities only when cdrecord -prcap exits with 0; a null process, a
     * non-zero exit or an IOException all give an empty Vector, which callers treat as not
     * recordable.
     */
    private Vector detectDriveFeatures(final String deviceName) throws ExecutionException, InterruptedException {
        try {
            grabLock();

            final Process process = cdrecordPrcap(deviceName);
            if (process == null) {
                return new Vector();
            }

            final Vector driveFeatures =
                CdrecordPrcapParser.getDriveProfiles(new InputStreamReader(process.getInputStream()),
                                                     new InputStreamReader(process.getErrorStream()));

            final int exitValue = waitForExitValue(process);
            if (exitValue == 0) {
                return driveFeatures;
            }

        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot detect drive.", e);
        } finally {
            releaseLock();
        }
        return new Vector();
    }

    /**
     * Clears the current operation only if it still holds this process, so an abort that already
     * cleared it is not overwritten. An interrupt during the wait is ignored.
     */
    int waitForExitValue(final Process cdrecordAtipProcess) {
        try {
            cdrecordAtipProcess.waitFor();
        } catch (final InterruptedException e) {
        }

        mCurrentOperation.compareAndSet(cdrecordAtipProcess, null);

        return cdrecordAtipProcess.exitValue();
    }

    private void detectOpticalMedia() throws InterruptedException, ExecutionException {
        // Reset first so that every early return below leaves the media as EMPTY.
        mOpticalMedia = OpticalMedia.EMPTY;

        try {
            grabLock();

            final Process cdrecordAtipProcess = cdrecordAtip(mCurrentDrive.getName());
            if (cdrecordAtipProcess == null) {
                return;
            }
            final Vector atipFeatures =
                CdrecordAtipParser.parse(new InputStreamReader(cdrecordAtipProcess.getInputStream()),
                                         new InputStreamReader(cdrecordAtipProcess.getErrorStream()));

            // A failed -atip is logged as an error unless the output says there is no disk; both
            // messages are suppressed after abort.
            if (waitForExitValue(cdrecordAtipProcess) != 0) {
                final CdrecordAtipParser.NotHasDisk noDisk = (CdrecordAtipParser.NotHasDisk)ValueExtractor
                    .getFeature(atipFeatures, CdrecordAtipParser.NotHasDisk.class);
                if (!mAborted && (noDisk == null || !noDisk.noDisk())) {
                    DebugUtilities.printError("cdrecord -atip exited with an error!");
                } else if (!mAborted) {
                    DebugUtilities.printTrace("Detected that there is no disk / wrong disk");
                }
                return;
            }

            // Media info is only requested after -atip succeeded, i.e. a disk was seen.
            Process cdrecordMediaInfoProcess = cdrecordMediaInfo(mCurrentDrive.getName());
            if (cdrecordMediaInfoProcess == null) {
                return;
            }
            Vector mediaInfo =
                ValueExtractor.parse(new InputStreamReader(cdrecordMediaInfoProcess.getInputStream()),
                                     CdrecordMediaInfoParser.MEDIA_FEATURES);

            if (waitForExitValue(cdrecordMediaInfoProcess) != 0) {
                DebugUtilities.printError("cdrecord -media-info exited with an error!");
                return;
            }

            // Only reached when both commands exited with 0; the media is then built from both
            // outputs.
            mOpticalMedia = getOpticalMedia(atipFeatures, mediaInfo);
        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot detect optical media", e);
        } finally {
            releaseLock();
        }
    }

    /**
     * Tries no-disk first, then a DVD book type, and otherwise treats the media as a CD. For
     * example, -atip output with a book type picks the DVD type it names, whatever the media info
     * says.
     */
    static OpticalMedia getOpticalMedia(final Vector cdrecordAtipResult, final Vector cdrecordMediaInfoResult) {
        displayRecorderInfo(cdrecordMediaInfoResult);
        // if we have no disk then just return OpticalMedia.EMPTY
        if (ValueExtractor.getFeature(cdrecordAtipResult, CdrecordAtipParser.NotHasDisk.class) != null) {
            return OpticalMedia.EMPTY;
        }

        final CdrecordAtipParser.DvdBookType bookType =
            (CdrecordAtipParser.DvdBookType)ValueExtractor.getFeature(cdrecordAtipResult,
                                                                      CdrecordAtipParser.DvdBookType.class);
        if (bookType != null) {

            final OpticalMediaType dvdMediaType = OpticalMediaType.get(bookType.getMediaType());
            return createOpticalMedia(cdrecordAtipResult, cdrecordMediaInfoResult, dvdMediaType);
        }

        // from now on we know that we have a CD
        final OpticalMediaType cdMediaType = getCdrOpticalMediaType(cdrecordAtipResult, cdrecordMediaInfoResult);
        return createOpticalMedia(cdrecordAtipResult, cdrecordMediaInfoResult, cdMediaType);
    }

    /**
     * Uses the media type from -media-info when present; otherwise falls back to the -atip
     * erasable flag, e.g. no media type and erasable gives CD_RW, anything else CD_R.
     */
    private static OpticalMediaType getCdrOpticalMediaType(Vector cdrecordAtipResult, Vector cdrecordMediaInfoResult) {
        String mediaName = null;
        CdrecordMediaInfoParser.MediaType mediaType =
            (CdrecordMediaInfoParser.MediaType)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                         CdrecordMediaInfoParser.MediaType.class);
        if (mediaType == null) {
            CdrecordAtipParser.CdrIsErasable is =
                (CdrecordAtipParser.CdrIsErasable)ValueExtractor.getFeature(cdrecordAtipResult,
                                                                            CdrecordAtipParser.CdrIsErasable.class);
            if (is != null && is.isErasable()) {
                mediaName = OpticalMediaType.CD_RW.getType();
            } else {
                mediaName = OpticalMediaType.CD_R.getType();
            }
        } else {
            mediaName = mediaType.getMediaType();
        }
        return OpticalMediaType.get(mediaName);
    }

    /**
     * Starts from defaults (a class-dependent block count, 2048-byte blocks, blank, unformatted),
     * then applies -media-info values, then -atip values. Because the -atip block size is applied
     * last, it wins over the -media-info one when both are present. A missing DiskStatus leaves
     * the media blank.
     */
    private static OpticalMedia createOpticalMedia(final Vector cdrecordAtipResult,
                                                   final Vector cdrecordMediaInfoResult,
                                                   final OpticalMediaType cdMediaType) {
        // default block count depends on the media class
        long freeMediaSpace = cdMediaType.getOpticalMediaClass() == OpticalMediaClass.CD ? 359847L : 2295104L;
        int blockSize = 2048;
        boolean blank = true;
        boolean formatted = false;
        final CdrecordMediaInfoParser.MediaInfo cdrecordMediaInfoParserMediaInfo =
            (CdrecordMediaInfoParser.MediaInfo)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                         CdrecordMediaInfoParser.MediaInfo.class);

        if (cdrecordMediaInfoParserMediaInfo != null) {
            freeMediaSpace = cdrecordMediaInfoParserMediaInfo.getNumberOfBlocks();
            formatted = cdrecordMediaInfoParserMediaInfo.isFormatted();
            blockSize = cdrecordMediaInfoParserMediaInfo.getBlockSize();
        }

        final CdrecordMediaInfoParser.DiskStatus diskStatuseUsed =
            (CdrecordMediaInfoParser.DiskStatus)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                          CdrecordMediaInfoParser.DiskStatus.class);
        if (diskStatuseUsed != null) {
            blank = diskStatuseUsed.isBlank();
        }

        final CdrecordAtipParser.MediaInfo mediaInfo =
            (CdrecordAtipParser.MediaInfo)ValueExtractor.getFeature(cdrecordAtipResult,
                                                                    CdrecordAtipParser.MediaInfo.class);
        if (mediaInfo != null) {
            blockSize = mediaInfo.getBlockSize();
        }

        final CdrecordAtipParser.SupportedModes supportedModes =
            (CdrecordAtipParser.SupportedModes)ValueExtractor.getFeature(cdrecordAtipResult,
                                                                         CdrecordAtipParser.SupportedModes.class);
        final CdrecordAtipParser.DriverFlags driverFlags =
            (CdrecordAtipParser.DriverFlags)ValueExtractor.getFeature(cdrecordAtipResult,
                                                                      CdrecordAtipParser.DriverFlags.class);
        // Both supported modes and driver flags are expected in the -atip result; burn later
        // checks them for SAO/DAO and BURNFREE.
        return new OpticalMedia(cdMediaType, freeMediaSpace, blockSize, blank, formatted, supportedModes.get(),
            driverFlags.get());
    }

    /**
     * Logs vendor, identification and revision from -media-info, using a placeholder for each one
     * that is missing.
     */
    private static void displayRecorderInfo(final Vector cdrecordMediaInfoResult) {
        CdrecordMediaInfoParser.VendorInfo vendorInfo =
            (CdrecordMediaInfoParser.VendorInfo)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                          CdrecordMediaInfoParser.VendorInfo.class);

        String vendorInfoStr = "Unknown";
        if (vendorInfo != null) {
            vendorInfoStr = vendorInfo.getVendorInfo();
        }

        CdrecordMediaInfoParser.Identifikation identifikation =
            (CdrecordMediaInfoParser.Identifikation)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                              CdrecordMediaInfoParser.Identifikation.class);
        String identificationStr = "Unkown";

        if (identifikation != null) {
            identificationStr = identifikation.getIdentifikation();
        }

        CdrecordMediaInfoParser.Revision revision =
            (CdrecordMediaInfoParser.Revision)ValueExtractor.getFeature(cdrecordMediaInfoResult,
                                                                        CdrecordMediaInfoParser.Revision.class);
        String revisionStr = "Unkown";
        if (revision != null) {
            revisionStr = revision.getRevision();
        }

        DebugUtilities.printTrace("Optical Drive Info: " + vendorInfoStr + ", " + identificationStr + ", "
            + revisionStr);
    }

    /**
     * Spins in 500 ms steps until the flag flips from false to true; an interrupt does not end the
     * wait. The lock is not reentrant, so code holding it must not call another method that takes
     * it, or it waits forever.
     */
    private void grabLock() {
        while (!mIsExecuting.compareAndSet(false, true)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Called from finally blocks so the lock is freed on every return path and exception.
     */
    private void releaseLock() {
        mIsExecuting.set(false);
    }

    /**
     * A new launcher per command, since each call appends its own parameters.
     */
    private static CommandLauncher getCdrecordLauncher() {
        return new CommandLauncher(CDRECORD, PATH_TO_EXES + CDRECORD);
    }

    /**
     * Never asks for cancellation and prints each event, e.g. progress("Writing", 42.5) prints
     * "42.5] Writing".
     */
    static AbstractOpticalDrive.BurningListener createStdOutListener() {
        return new AbstractOpticalDrive.BurningListener() {

            public boolean shouldBeCancelled() {
                return false;
            }

            public void startingToBurn() {
                System.out.println("starting to burn ...");
            }

            public void burningSuccess() {
                System.out.println("burning complete.");
            }

            public void burningFailed(String reason) {
                System.out.println("burning failed: " + reason);
            }

            public void progress(String activity, double percentage) {
                System.out.println(percentage + "] " + activity);
            }
        };
    }

    /**
     * Numbers labels from 1, counting only recordable drives; for three devices A, B, C where B is
     * not recordable, the labels are A(1) and C(2). The scan and each capability query take and
     * release the lock separately, and the first drive found is selected.
     */
    private boolean detectHasRecorders() throws InterruptedException, ExecutionException {

        DebugManager.getDefault().printTrace("Scaning bus for recordable drive.");
        mRecordableDrives.clear();
        int driveCount = 1;
        for (final Iterator iter = detectScsiDevices().iterator(); iter.hasNext();) {
            CdRecordScanbusParser.ScsiDevice scsiDevice = (CdRecordScanbusParser.ScsiDevice)iter.next();

            final Vector features = getRecordableDriveFeatures(scsiDevice.getScsiName());
            if (!features.isEmpty()) {
                mRecordableDrives.add(new DriveData(scsiDevice.getScsiName(), scsiDevice.getLabel() + "("
                    + new Integer(driveCount++).toString() + ")", features));
            }
        }

        if (!mRecordableDrives.isEmpty()) {
            setCurrentDrive(0);
        }
        return !mRecordableDrives.isEmpty();
    }

    /**
     * Interrupted or failed queries are only traced and count as not recordable.
     */
    private Vector getRecordableDriveFeatures(String device) {
        try {
            final Vector detectedDriveFeatures = detectDriveFeatures(device);
            if (isDriveRecordable(detectedDriveFeatures)) {
                return detectedDriveFeatures;
            }
        } catch (InterruptedException e) {
            DebugUtilities.printTrace("InterruptedException caught : " + e.getMessage());
        } catch (ExecutionException e) {
            DebugUtilities.printTrace("ExecutionException caught : " + e.getMessage());
        }
        return new Vector();
    }

    /**
     * The parsed device list is returned even when -scanbus exits non-zero, after a trace; only a
     * null process or an IOException gives an empty list.
     */
    private Vector detectScsiDevices() throws InterruptedException, ExecutionException {
        Vector scsiDevices = new Vector();
        try {
            grabLock();

            final Process process = cdrecordScanbus();
            if (process == null) {
                return scsiDevices;
            }
            scsiDevices = CdRecordScanbusParser.getScsiDevices(new InputStreamReader(process.getInputStream()));

            final int exitValue = waitForExitValue(process);
            if (exitValue == 0) {
                return scsiDevices;
            }

            DebugManager.getDefault().printTrace("The scan buss process did not succeed or was aborted.");

        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot scan bus.", e);
        } finally {
            releaseLock();
        }
        return scsiDevices;
    }

    /**
     * Holds one drive's cdrecord device name, display label and -prcap capabilities, with the
     * maximum write speed pulled out once when the object is built.
     */
    static class DriveData {

        private final String mScsiName;
        private final String mDriveLabel;
        private final Vector mFeatures;

        private final CdrecordPrcapParser.MaxWriteSpeed mMaxWriteSpeed;

        /**
         * The null drive data is a placeholder that does not correspond to a physically valid drive but values will be
         * returned so that they won't disrupt the normal code flow.
         */
        public static final DriveData NULL_DRIVE_DATA = new DriveData("null", "null", null);

        /**
         * A null feature list becomes an empty Vector, so getFeatures never returns null; the
         * maximum write speed is null when the capabilities do not report one.
         */
        public DriveData(String scsiName, String driveLabel, Vector features) {
            mScsiName = scsiName;
            mDriveLabel = driveLabel;
            mFeatures = features == null ? new Vector() : features;
            mMaxWriteSpeed =
                (CdrecordPrcapParser.MaxWriteSpeed)ValueExtractor.getFeature(mFeatures,
                                                                             CdrecordPrcapParser.MaxWriteSpeed.class);

            if (mMaxWriteSpeed != null) {
                DebugManager.getDefault().printTrace("Optical drive maximum write speed: " + "CD "
                    + mMaxWriteSpeed.getCDSpeed() + "x " + "DVD " + mMaxWriteSpeed.getDVDSpeed() + "x " + "BD "
                    + mMaxWriteSpeed.getBDSpeed() + "x");
            }
        }

        public String getName() {
            return mScsiName;
        }

        public String getLabel() {
            return mDriveLabel;
        }

        public Collection getFeatures() {
            return mFeatures;
        }

        public CdrecordPrcapParser.MaxWriteSpeed getMaxWriteSpeed() {
            return mMaxWriteSpeed;
        }
    }
}
