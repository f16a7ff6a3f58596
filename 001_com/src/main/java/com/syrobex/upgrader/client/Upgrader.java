package com.syrobex.upgrader.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.InsufficientSpaceException;
import com.syrobex.upgrader.client.exception.UnableToDeleteException;
import com.syrobex.upgrader.client.exception.UnableToWriteException;
import com.syrobex.upgrader.client.exception.UpgradeAbortedException;
import com.syrobex.upgrader.client.exception.UpgradeCancelledException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderMultiStepProgressMeter;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.client.progress.UpgraderProgressHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * After the target manifest is in the possession of this class, it will assume the given {@link Upgradable} object
 * reflects the current state on the file system. After the upgrade process is complete, the file system will have the
 * state described by the target manifest.
 *
 */
public class Upgrader {
    /**
     * Fraction of the overall progress meter given to the manifest comparison step.
     */
    private static final double COMPARE_MANIFEST_MULTI_STEP_RATION = 0.1;

    final FileProvider mFileProvider;
    private final FileHandlerFactory mFileHandlerFactory;
    private static final Object mUpgradeExclusionLock = new Object();

    private volatile boolean mCancelled = false;
    private UpgraderMultiStepProgressMeter mMultiStepProgress;

    /**
     * Once set, a failure can no longer be treated as a safe upgrade, because installed files may
     * already have been changed.
     */
    private volatile boolean mPointOfNoReturnReached = false;
    private volatile boolean mInited = false;
    private final UpgradeCancelProvider mCancelProvider;

    private final UpgraderFileOperations mFileOperations;
    private final UpgradeSetupDataFactory mUpgradeSetupDataFactory;


    /**
     * Creates a new Upgrader instance.
     *
     * @param fileProvider cannot be <code>null</code>
     */
    public Upgrader(FileProvider fileProvider) {
        this(fileProvider, new FileHandlerFactory(), new UpgraderFileOperations(), new UpgradeSetupDataFactoryImpl());
    }

    /**
     * Package-private so tests can supply their own collaborators.
     *
     * @param fileProvider cannot be <code>null</code>
     */
    @VisibleForTesting
    Upgrader(FileProvider fileProvider, FileHandlerFactory fileHandlerFactory,
            UpgraderFileOperations fileOperations, UpgradeSetupDataFactory upgradeSetupDataFactory) {
        mFileProvider = Preconditions.checkNotNull(fileProvider);
        mFileOperations = Preconditions.checkNotNull(fileOperations);
        mUpgradeSetupDataFactory = Preconditions.checkNotNull(upgradeSetupDataFactory);
        mCancelProvider = new UpgradeCancelProvider() {
            @Override
            public boolean isCancelled() {
                return Upgrader.this.isCancelled();
            }

            @Override
            public void checkCancelled() throws UpgradeCancelledException {
                if (isCancelled()) {
                    throw new UpgradeCancelledException();
                }
            }
        };
        // Lets the file provider stop downloads when this upgrader is cancelled.
        mFileProvider.setCancelProvider(mCancelProvider);
        mFileHandlerFactory = fileHandlerFactory;
    }

    /**
     * After this method completes (does not throw an exception), the installed version of the resource represented by
     * the {@link Upgradable} object has the version described in the target {@link UpgraderManifest}. Files that are
     * no longer part of the target manifest are removed.
     *
     * @param upgradable the object that has the information needed to perform the upgrade
     * @param progress handle this reports the state of the upgrade, cannot be <code>null</code>
     * @throws UpgraderException if the setup data cannot be created, if the upgrade was cancelled before it started,
     *      or if the upgrade fails and is not a safe upgrade (see {@link #isSafeUpgrade(Upgradable)}). Failures of a
     *      safe upgrade are logged and swallowed.
     */
    public void upgrade(Upgradable upgradable, UpgraderProgress progress) throws UpgraderException {
        // The instance holds per-run state (cancel flag, point of no return, progress meter), so a
        // second call is rejected rather than reset.
        if (mInited) {
            throw new IllegalStateException("Upgrader should only be used once");
        }
        mInited = true;

        progress.setStatus("Waiting for previous upgrade to finish.");
        // Serializes upgrades that share this lock object; the status message above is shown while
        // waiting for it.
        synchronized (mUpgradeExclusionLock) {
            // Cancelling while waiting for the lock stops the upgrade before any setup data is
            // read.
            if (isCancelled()) {
                throw new UpgradeCancelledException();
            }
            mMultiStepProgress = new UpgraderMultiStepProgressMeter(progress);

            UpgradeSetupData setupData = mUpgradeSetupDataFactory.create(mFileProvider, upgradable);
            // A component that is not upgradable is left untouched and the call returns normally.
            if (!setupData.isUpgradable()) {
                return;
            }

            try {
                doTheUpgrade(upgradable, setupData);
            } catch (UpgraderException ex) {
                // Cancellations of a safe upgrade are swallowed silently; other failures of a safe
                // upgrade are only logged.
                if (!isSafeUpgrade(upgradable)) {
                    throw ex;
                } else if (!(ex instanceof UpgradeCancelledException)) {
                    DebugUtilities.printException("The upgrader failed on a safe-upgrade, " +
                            "this means the component " + upgradable.getComponentName() + " will continue to " +
                            "function with its previous version.", ex);
                }
            }
        }
    }

    /**
     * A safe upgrade will be possible if the installed manifest's version is compatible with the version of the
     * {@link Upgradable} object and if the installation done by this pass did not reach the point of no return.
     *
     * @param upgradable used to verify the version installed
     * @return true if the upgrade would have been safe. (Which means the previous version of this component is not dirty
     *              and does not need to be re-installed)
     * @throws UpgraderException if the installed manifest cannot be read.
     */
    public boolean isSafeUpgrade(Upgradable upgradable) throws UpgraderException {
        // The installed manifest is read again here, so after a backup has moved it away this
        // returns false even before the flag is checked.
        return isMinorUpgrade(upgradable) && !mPointOfNoReturnReached;
    }

    /**
     * Cancels the upgrade. This method does not block and returns immediately. An on-going upgrade stops at its next
     * cancellation check, so it might take some time before this is honoured.
     * <br></br>
     * Once the cancel method has been called, there is no way to reverse its effect on this object.
     */
    public void cancel() {
        mCancelled = true;
        // Before upgrade() has created the progress meter this only sets the flag.
        setProgressStatus("Cancelling upgrade...");
    }

    /**
     * @return true if the cancel method has already been called on this object.
     */
    final boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Compares the manifests, installs the new files, removes the old ones and installs the target manifest.
     *
     */
    @VisibleForTesting
    void doTheUpgrade(Upgradable upgradable, UpgradeSetupData setupData) throws UpgraderException {
        // May set the point of no return when only the backup manifest exists.
        Optional<UpgraderManifest> effectiveInstalledManifest = determineEffectiveInstalledManifest(setupData);
        DebugUtilities.printTrace("Upgrading: " + upgradable + ", root: " + upgradable.getRoot().getAbsolutePath());
        setProgressStatus("Starting upgrade...");
        mMultiStepProgress.advanceToNextStep(COMPARE_MANIFEST_MULTI_STEP_RATION);
        UpgraderDiff diff = compareManifests(upgradable, effectiveInstalledManifest, setupData.getTargetManifest());

        // The version is only used for logging; an absent installed manifest shows as "N/A".
        String targetVersionString = getVersionFromManifest(Optional.of(setupData.getTargetManifest()));
        String installedVersionString = getVersionFromManifest(effectiveInstalledManifest);
        if (diff.isEmpty()) {
            DebugUtilities.printTrace(" The installed version of " + upgradable.getComponentName() +
                    "(" + installedVersionString + ") does not have any different files from the available" +
                    " upgrade version (" + targetVersionString + ")");
            DebugUtilities.printTrace("Upgrading: " + upgradable + " all files are installed and up to date. " +
                    "Nothing will be done.");
        } else {
            executeUpgradeStep(upgradable, setupData.getBackupInstalledManifest(),
                    targetVersionString, installedVersionString, diff);
        }
        // Runs even when the diff is empty, so the installed manifest is rewritten from the target
        // and any leftover backup is deleted.
        postUpgradeStep(upgradable, setupData.getTargetManifestFile());
    }

    /**
     * Uses the installed manifest if present. Otherwise falls back to the backup of the installed manifest and marks
     * the point of no return as reached, since the installed manifest is only moved to its backup location during an
     * upgrade.
     */
    private Optional<UpgraderManifest> determineEffectiveInstalledManifest(UpgradeSetupData setupData) {
        Optional<UpgraderManifest> effectiveInstalledManifest = setupData.getInstalledManifest();
        // Missing installed manifest with a present backup means an earlier upgrade stopped after
        // moving it, so the files on disk may already be mixed.
        if (!setupData.getInstalledManifest().isPresent()) {
            effectiveInstalledManifest = setupData.getBackupInstalledManifest();
            mPointOfNoReturnReached = true;
        }
        return effectiveInstalledManifest;
    }

    private void executeUpgradeStep(Upgradable upgradable, Optional<UpgraderManifest> backupInstalledManifest,
            String targetVersionString, String installedVersionString, UpgraderDiff diff)
            throws UpgradeAbortedException, UpgraderException, UpgradeCancelledException {
        DebugUtilities.printTrace(upgradable.getComponentName() + " requires at least version" +
                " " + upgradable.getComponentVersion().getVersionString() + ". Beginning upgrade from installed version: " +
                installedVersionString + " to available version: " + targetVersionString);
        DebugUtilities.printTrace("Upgrading: " + upgradable + ", diff: " + diff.getFilesToAdd().size() +
                " files to add, " + diff.getFilesToDelete().size() + " files to delete.");
        setProgressStatus("Checking installed files...");
        // Files whose handler reports them as installed are skipped for download and install, but
        // are still counted by the free space check and progress helper.
        List<UpgraderManifestEntry> filesToInstall = trimAlreadyInstalledFiles(upgradable, diff.getFilesToAdd());
        DebugUtilities.printTrace("Upgrading: " + upgradable + ", " + filesToInstall.size() +
                " files to add after checking for already installed files.");

        mFileOperations.createInstallationRoot(upgradable);

        // All checks run before any download, so a failure here leaves the installation untouched.
        checkUpgradability(upgradable, diff);
        DebugUtilities.printTrace("Upgrading: " + upgradable + " check for upgradability passed, Downloading files.");

        // Download, install and delete share 0.8 of the overall meter; the comparison step took
        // 0.1.
        UpgraderProgressHelper progressHelper = new UpgraderProgressHelper(diff, mMultiStepProgress, 0.8);
        setProgressStatus("Downloading...");
        mFileProvider.download(filesToInstall, progressHelper.progressForDownload());
        DebugUtilities.printTrace("Upgrading: " + upgradable + " download done, installing new files.");

        // From here on files on disk are modified, so any later failure makes the upgrade unsafe.
        mPointOfNoReturnReached = true;

        DebugUtilities.printTrace("Checking whether upgrade was cancelled...");
        // The last cancellation check before the first change to the installed files.
        mCancelProvider.checkCancelled();
        DebugUtilities.printTrace("Upgrade not cancelled.");

        // An existing backup already holds the manifest that matches the files on disk, so it is
        // kept as is.
        if (!backupInstalledManifest.isPresent()) {
            // If there is a backup no reason to overrwrite it with the same content.
            backupInstalledManifest(upgradable.getInstalledManifestFile());
        }

        // Files are installed before old ones are removed, so a failure here leaves the old files
        // in place.
        installEntries(upgradable, filesToInstall, progressHelper.progressForInstall());
        DebugUtilities.printTrace("Upgrading: " + upgradable + " uninstalling " + diff.getFilesToDelete().size() +
                " old files.");

        // Delete old revisions last, just in case something fails
        uninstallEntries(upgradable, diff.getFilesToDelete(), progressHelper.progressForDelete());
        DebugUtilities.printTrace("Upgrading: " + upgradable + " done updating installed manifest.");
    }

    private void postUpgradeStep(Upgradable upgradable, File targetManifestFile) throws UpgraderException {
        // The target manifest is installed last, so it is only in place once every file has been
        // added and removed.
        installedTargetManifest(upgradable.getInstalledManifestFile(), targetManifestFile);
        cleanCacheInBackground();
        DebugUtilities.printTrace("The upgrade of " + upgradable.getComponentName() + " was completed successfully.");
        setProgressStatus("Done.");
        mMultiStepProgress.finished();
    }

    private static String getVersionFromManifest(Optional<UpgraderManifest> installedManifest) {
        if (!installedManifest.isPresent()) {
            return "N/A";
        }
        return installedManifest.get().getHeader().getComponentVersion().getVersionString();
    }

    private void setProgressStatus(String message) {
        // The meter is created inside upgrade(), so cancel() may run before it exists.
        if (mMultiStepProgress != null) {
            mMultiStepProgress.setStatus(message);
        }
    }

    private static boolean isMinorUpgrade(Upgradable upgradable) throws UpgraderException {
        Optional<UpgraderManifest> installedManifest =
                UpgraderSetupUtils.readManifest(upgradable.getInstalledManifestFile());
        if (!installedManifest.isPresent()) {
            return false;
        }
        // Compatibility of the installed version with the required one is what makes a failed
        // upgrade recoverable.
        return installedManifest.get().getHeader().getComponentVersion().isCompatible(upgradable.getComponentVersion());
    }

    private void installedTargetManifest(File installedManifestFile, File targetManifestFile) throws UpgraderException {
        mCancelProvider.checkCancelled();
        mFileOperations.installTargetManifest(installedManifestFile, targetManifestFile);
    }

    @VisibleForTesting
    void backupInstalledManifest(File installedManifestFile) throws UpgraderException {
        mCancelProvider.checkCancelled();
        mFileOperations.backupInstalledManifest(installedManifestFile);
    }

    @VisibleForTesting
    static void checkRoot(Upgradable upgradable) throws UnableToWriteException {
        if (!canWrite(upgradable.getRoot())) {
            throw new UnableToWriteException("Cannot write to upgrade root: " +
                    upgradable.getRoot().getAbsolutePath());
        }
    }

    private static boolean canWrite(File file) {
        return file != null && file.canWrite();
    }

    private static boolean canDelete(File file) {
        // Writability is used as the test for deletability.
        return file.canWrite();
    }

    private static long getFreeSpace(File file) {
        DebugUtilities.printTrace("Current directory has " + file.getFreeSpace() + " free bytes");
        return file.getFreeSpace();
    }

    private static UpgraderDiff compareManifests(Upgradable upgradable, Optional<UpgraderManifest> installedManifest,
            UpgraderManifest targetManifest) throws UpgraderException {
        if (!installedManifest.isPresent()) {
            DebugUtilities.printTrace("Installed manifest not found for " + upgradable.getComponentName() +
                    " using entries from target manifest as list of new files.");
            // With no installed manifest every target entry is new and nothing is deleted.
            return new UpgraderDiff(targetManifest.getEntries(), Lists.newArrayList());
        }
        // Entries missing from disk are dropped from the installed manifest so the comparison
        // treats them as files to add.
        removeNonExistentFile(installedManifest.get(), upgradable.getRoot());
        return UpgraderUtils.compareManifests(installedManifest.get(), targetManifest);
    }

    @VisibleForTesting
    void cleanCacheInBackground() throws UpgraderException {
        mCancelProvider.checkCancelled();
        final Callable delegate = new Callable() {
            @Override
            public Object call() throws Exception {
                mFileProvider.cleanCache();
                return null;
            }
        };
        // Cache cleanup runs on another thread, so its failures do not fail the upgrade.
        CallableUtilities.execute(delegate, CallableUtilities.getUnderlyingThreadCache());
    }

    private void uninstallEntries(Upgradable upgradable, List<UpgraderManifestEntry> filesToDelete,
            UpgraderProgress progress) throws UpgraderException {
        long totalSize = 0;
        for (UpgraderManifestEntry entry : filesToDelete) {
            totalSize += entry.getSize();
        }

        for (UpgraderManifestEntry entry : filesToDelete) {
            mCancelProvider.checkCancelled();

            DebugUtilities.printTrace("Uninstalling file: [" + entry.getHash() + "]" + entry.getOutputPath());
            // Cast to floating-point to avoid integer division (which would always return 0)
            double fraction = (double) entry.getSize() / totalSize;
            setProgressStatus("Uninstalling: " + entry.getOutputPath());
            progress.advanceMeter(fraction);

            mFileHandlerFactory.getFileHandler(entry).uninstall(entry, upgradable);
        }
        setProgressStatus("Uninstalling done.");
        // Completes the meter even when nothing was deleted.
        progress.advanceMeter(1.0);
    }

    @VisibleForTesting
    void installEntries(final Upgradable upgradable, final List<UpgraderManifestEntry> entriesToInstall,
            final UpgraderProgress progress) throws UpgraderException {
        long totalProgress = UpgraderProgressHelper.calculateFileToInstallTotal(entriesToInstall);
        MultiStepProgressMeter multiStepProgress = new MultiStepProgressMeter(progress, totalProgress);
        try {
            double doneProgress = 0.0;
            DebugUtilities.printTrace("Starting to install " + entriesToInstall.size() + " files from manifest entries");
            for (UpgraderManifestEntry entry : entriesToInstall) {

                mCancelProvider.checkCancelled();
                DebugUtilities.printTrace("fraction done: " + doneProgress / totalProgress);

                setProgressStatus("Installing: " + entry.getOutputPath());
                String hash = entry.getHash();

                DebugUtilities.printTrace("Installing file: [" + hash + "]" + entry.getOutputPath() +
                        " from FileProvider.");

                // Each file gets a sub-step weighted by its size, e.g. a 200 byte file in a 1000
                // byte total takes a fifth of the meter.
                mFileHandlerFactory.getFileHandler(entry).install(entry,
                        mFileProvider.getFile(hash),
                        upgradable,
                        multiStepProgress.advanceToNextStep(entry.getSize()));
                doneProgress += UpgraderProgressHelper.getInstallSize(entry);
            }

            setProgressStatus("Installing done.");
            multiStepProgress.finished();
        } catch (FileProviderException e) {
            throw new UpgraderException("Could not get add the file.", e);
        }
    }

    private List<UpgraderManifestEntry> trimAlreadyInstalledFiles(Upgradable upgradable,
            List<UpgraderManifestEntry> files) {
        List<UpgraderManifestEntry> result = new ArrayList<>();
        for (UpgraderManifestEntry entry : files) {
            if (!mFileHandlerFactory.getFileHandler(entry).isInstalled(entry, upgradable)) {
                result.add(entry);
            }
        }
        return result;
    }

    private static void checkUpgradability(Upgradable upgradable, UpgraderDiff diff) throws UpgradeAbortedException {
        checkDeletes(getFileListFromManifestEntries(upgradable.getRoot(), diff.getFilesToDelete()));
        checkFreeSpace(upgradable.getRoot(), diff.getFilesToAdd());
        checkRoot(upgradable);
    }

    @VisibleForTesting
    static void checkDeletes(ImmutableList<File> deletes) throws UnableToDeleteException {
        DebugUtilities.printTrace("Checking " + deletes.size() + " files to delete");
        for (File toDelete : deletes) {
            DebugUtilities.printTrace("Checking file: " + toDelete.getAbsolutePath());
            if (!canDelete(toDelete)) {
                throw new UnableToDeleteException("Could not delete file: " + toDelete.getAbsolutePath());
            }
        }
    }

    @VisibleForTesting
    static ImmutableList<File> getFileListFromManifestEntries(File root, List<UpgraderManifestEntry> entries) {
        ImmutableList.Builder<File> builder = ImmutableList.builder();
        for (UpgraderManifestEntry entry : entries) {
            builder.add(createEntryOutputFile(root, entry));
        }
        return builder.build();
    }

    @VisibleForTesting
    static void checkFreeSpace(File root, List<UpgraderManifestEntry> filesToAdd) throws InsufficientSpaceException {
        long upgradeSize = 0;
        for (UpgraderManifestEntry entry : filesToAdd) {
            // Both the size on disk and the size are counted per entry, e.g. 300 + 100 bytes need
            // 400 free bytes.
            upgradeSize += entry.getSizeOnDisk() + entry.getSize();
        }
        DebugUtilities.printTrace("We need " + upgradeSize + " bytes for the upgrade");
        long freeSpace = getFreeSpace(root);
        // Free space is measured on the root, which must already exist; it was created just before
        // this check.
        if (freeSpace < upgradeSize) {
            throw new InsufficientSpaceException("Not enough free space to proceed with the upgrade");
        }
    }

    /**
     * Removes any entries from the manifest that don't resolve to a real file on the file system.
     * <p/>
     * The 'existence' of a file represented by an UpgradeManifestEntry is based only on whether it can/cannot be
     * resolved to an existing file within the provided root.
     * <p/>
     * This method modifies the {@code installedManifest} that is provided to it.
     *
     * @param installedManifest cannot be <code>null</code>
     * @param root               cannot be <code>null</code>
     */
    private static void removeNonExistentFile(UpgraderManifest installedManifest, File root) {
        List<UpgraderManifestEntry> notFoundEntries = new ArrayList<>();
        for (UpgraderManifestEntry entry : installedManifest.getEntries()) {
            File diskFile = createEntryOutputFile(root, entry);
            if (!diskFile.exists()) {
                notFoundEntries.add(entry);
            }
        }
        if (!notFoundEntries.isEmpty()) {
            DebugUtilities.printWarning("Upgrader will assume these files are not installed since they don't exist: " +
                    notFoundEntries);
            // This changes the manifest held by the setup data as well.
            installedManifest.removeEntries(notFoundEntries);
        }
    }

    private static File createEntryOutputFile(File root, UpgraderManifestEntry entry) {
        return new File(root, entry.getOutputPath());
    }
}
