/*
 * Carries out the file-system steps around an upgrade: creating the installation root, moving the
 * installed manifest to its backup path, and replacing the installed manifest with the target
 * manifest. Upgrader calls them in that order, with files installed between the backup and the
 * replacement. The backup path comes from UpgraderSetupUtils, which also reads the manifest back.
 * The class holds no state.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;

import java.io.File;
import java.io.IOException;

/**
 * Provides a simple way to manipulate files for upgrades and keep the {@link Upgrader} class independent from the file
 * system.
 */
class UpgraderFileOperations {

    void installTargetManifest(File installedManifestFile, File targetManifestFile) throws UpgraderException {
        try {
            // The target is first copied to a sibling path such as manifest.tmp and then moved
            // over the real path, so the installed path only receives the file once the copy has
            // finished.
            File installedManifestTmpFile = new File(installedManifestFile.getAbsolutePath() + ".tmp");
            FileOperations.copyFile(targetManifestFile, installedManifestTmpFile);
            FileOperations.moveFile(installedManifestTmpFile, installedManifestFile);
            File backupInstalledManifestFile = new File(UpgraderSetupUtils
                    .getBackupInstalledManifestPath(installedManifestFile));
            // The backup is removed only after the new manifest is in place, so a failed copy or
            // move leaves the backup for the next setup to fall back on.
            if (backupInstalledManifestFile.exists()) {
                backupInstalledManifestFile.delete();
            }
        } catch (IOException e) {
            throw new UpgraderException("Could not copy target manifest to installed manifest.", e);
        }

    }

    void createInstallationRoot(Upgradable upgradable) throws UpgraderException {
        File root = upgradable.getRoot();
        if (root.exists()) {
            return;
        }
        // A missing root is accepted only for components that allow a fresh install; otherwise the
        // upgrade stops before any download.
        if (!upgradable.isInstallFromScratchSupported()) {
            throw new UpgraderException("Installation root does not exist and fresh installs are not supported.");
        }
        DebugUtilities.printTrace("Root not found for " + upgradable.getComponentName() + " at " +
                root.getAbsolutePath() + " directory will be created");
        root.mkdirs();
    }

    void backupInstalledManifest(File installedManifestFile) throws UpgraderException {
        // A missing installed manifest is logged rather than treated as an error, so an install
        // into a new root can still go ahead.
        if (!installedManifestFile.exists()) {
            DebugUtilities.printWarning(installedManifestFile.getAbsolutePath() + " will not be backed up " +
                    "because it doesn't exist.");
        } else {
            try {
                FileOperations.moveFile(installedManifestFile,
                        new File(UpgraderSetupUtils.getBackupInstalledManifestPath(installedManifestFile)));
            } catch (IOException e) {
                throw new UpgraderException("Failed to backup current installed manifest: [" +
                        installedManifestFile.getAbsolutePath() + "]", e);
            }
        }
    }
}
