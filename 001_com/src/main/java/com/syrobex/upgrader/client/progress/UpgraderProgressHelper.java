/*
 * Splits a share of overall progress among three upgrade phases (download, install and delete) in
 * proportion to the work each phase is estimated to take. The constructor totals the byte sizes
 * from an UpgraderDiff, scales them into weights that sum to the given weight, and keeps them.
 * Each progressForX call then starts a new step on the shared multi-step meter with that phase's
 * weight and returns the step's meter. Each call advances the meter again, so it should be made
 * once per phase.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.upgrader.client.UpgraderDiff;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry.UpgraderManifestEntryType;

import java.util.Iterator;
import java.util.List;

public final class UpgraderProgressHelper {

    /**
     * Ordinary files count 1/500 of their size toward install work, while packages count their
     * full size.
     */
    private static final double INSTALL_FILE_RATIO = 500.0;
    /**
     * Download bytes count five times as much as install or delete bytes.
     */
    private static final long DOWNLOAD_RATIO = 5;
    private final UpgraderMultiStepProgressMeter mProgress;
    private double mDownloadWeight;
    private double mInstallWeight;
    private double mDeleteWeight;

    public UpgraderProgressHelper(UpgraderDiff upgraderDiff, UpgraderMultiStepProgressMeter progress, double weight) {
        mProgress = progress;

        long downloadTotal = 0;
        Iterator i = upgraderDiff.getFilesToAdd().iterator();
        while (i.hasNext()) {
            UpgraderManifestEntry file = (UpgraderManifestEntry) i.next();

            downloadTotal += file.getSize();
        }

        long filesToInstallTotal = calculateFileToInstallTotal(upgraderDiff.getFilesToAdd());

        long fileToDeleteTotal = 0;
        i = upgraderDiff.getFilesToDelete().iterator();
        while (i.hasNext()) {
            UpgraderManifestEntry file = (UpgraderManifestEntry) i.next();

            fileToDeleteTotal += file.getSize();
        }

        // Example with weight 1.0: a 1000-byte non-package file to add and 500 bytes to delete
        // gives download 5000, install 1000/500 = 2, delete 500, for a total of 5502. The download
        // weight is then 5000/5502, about 0.909.
        double overallTotalWeight = (downloadTotal * DOWNLOAD_RATIO) + filesToInstallTotal + fileToDeleteTotal;

        // The three weights are fractions of the total, so together they add up to the given
        // weight.
        mDownloadWeight = (downloadTotal * DOWNLOAD_RATIO) / overallTotalWeight * weight;
        mInstallWeight = filesToInstallTotal / overallTotalWeight * weight;
        mDeleteWeight = fileToDeleteTotal / overallTotalWeight * weight;
    }

    /**
     * Sums getInstallSize over the list, so each entry adds at least 1; an empty list gives 0.
     */
    public static long calculateFileToInstallTotal(List filesToInstall) {

        long filesToInstallTotal = 0;
        Iterator i = filesToInstall.iterator();
        while (i.hasNext()) {
            UpgraderManifestEntry file = (UpgraderManifestEntry) i.next();

            filesToInstallTotal += getInstallSize(file);
        }
        return filesToInstallTotal;
    }

    public static long getInstallSize(UpgraderManifestEntry file) {
        // The truncating division can give 0 for small non-package files, so the result is clamped
        // to at least 1. For example, 300 bytes gives 1 and 1200 bytes gives 2.
        return Math.max(1, (isPackage(file) ? file.getSize() : (long) (file.getSize() / INSTALL_FILE_RATIO)));
    }

    private static boolean isPackage(UpgraderManifestEntry file) {
        return UpgraderManifestEntryType.PACKAGE.equals(file.getType());
    }

    /**
     * Starts the next step on the shared meter and returns it. All three progressForX methods
     * advance the same meter.
     */
    public UpgraderProgress progressForDownload() {
        return mProgress.advanceToNextStep(mDownloadWeight);
    }

    public UpgraderProgress progressForInstall() {
        return mProgress.advanceToNextStep(mInstallWeight);
    }

    public UpgraderProgress progressForDelete() {
        return mProgress.advanceToNextStep(mDeleteWeight);
    }
}
