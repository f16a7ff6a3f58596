/*
 * Builds the setup data for one upgrade by asking the file provider for the target manifest that
 * matches the component's name and minimum version, reading that manifest, and then reading the
 * installed manifest and its backup copy. A missing target manifest stops the upgrade with an
 * exception. Missing installed or backup manifests are passed on as absent Optionals. The class
 * keeps no fields, so each call depends only on its arguments.
 */
package com.syrobex.upgrader.client;

import com.google.common.base.Optional;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;

import java.io.File;

/**
 * Creates the state necessary to decide how to handle the upgrade execution for the given parameters and set of files.
 * This is a stateless class that only expects a set of file state when the method {@link #create(FileProvider, Upgradable)}
 * is called.
 */
public class UpgradeSetupDataFactoryImpl implements UpgradeSetupDataFactory {

    @Override
    public UpgradeSetupData create(FileProvider fileProvider, Upgradable upgradable) throws UpgraderException {
        File targetManifestFile = retrieveTargetManifestFile(fileProvider, upgradable);
        Optional<UpgraderManifest> targetMan = UpgraderSetupUtils.readManifest(targetManifestFile);
        // Absent means the provider returned a null file or a path that does not exist; an
        // unreadable file has already thrown inside readManifest.
        if (!targetMan.isPresent()) {
            throw new UpgradePackageNotAvailableException("Target manifest was not available for [" +
                    upgradable.getComponentName() + "] version [" +
                    upgradable.getComponentVersion().getVersionString() + "] or" +
                    " higher. The upgrade will not proceed.");
        }

        // The backup is made by moving the installed manifest aside during an upgrade and is
        // deleted once the target manifest is installed, so finding it means an earlier upgrade
        // stopped between those two steps.
        Optional<UpgraderManifest> backupInstalledManifest = readBackupInstalledManifest(upgradable
                .getInstalledManifestFile());
        Optional<UpgraderManifest> installedManifest = UpgraderSetupUtils.readManifest(upgradable
                .getInstalledManifestFile());
        return new UpgradeSetupData(upgradable, installedManifest, backupInstalledManifest, targetMan.get(),
                targetManifestFile);
    }

    private static Optional<UpgraderManifest> readBackupInstalledManifest(File installedManifestFile)
            throws UpgraderException {
        // The backup path is the installed manifest's absolute path plus the backup suffix.
        return UpgraderSetupUtils.readManifest(new File(UpgraderSetupUtils
                .getBackupInstalledManifestPath(installedManifestFile)));
    }

    private static File retrieveTargetManifestFile(FileProvider fileProvider, Upgradable upgradable)
            throws UpgraderException {
        return fileProvider.getTargetManifest(upgradable.getComponentName(),
                upgradable.getComponentVersion().getVersionString());
    }
}
