package com.syrobex.upgrader.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

/**
 * This immutable class is loaded once the upgrader is setup and used during the
 * upgrade process.
 */
class UpgradeSetupData {
	private final Optional mInstalledManifest;
	private final Optional mBackupInstalledManifest;
	private final UpgraderManifest mTargetManifest;
	private final File mTargetManifestFile;
	private final Upgradable mUpgradable;

	/**
	 * @param upgradable
	 * @param installedManifest
	 * @param backupInstalledManifest
	 * @param targetManifest
	 * @param targetManifestFile
	 */
	UpgradeSetupData(Upgradable upgradable, Optional installedManifest, Optional backupInstalledManifest, UpgraderManifest targetManifest, File targetManifestFile) {
		mUpgradable = Preconditions.checkNotNull(upgradable);
		mInstalledManifest = Preconditions.checkNotNull(installedManifest);
		mBackupInstalledManifest = Preconditions.checkNotNull(backupInstalledManifest);
		mTargetManifest = Preconditions.checkNotNull(targetManifest);
		mTargetManifestFile = Preconditions.checkNotNull(targetManifestFile);
	}

	/**
	 * If the installed manifest does not exist either the backup exists and can
	 * be used to complete the partial upgrade either the current installation
	 * is not upgradable and we want to install from scratch.
	 * 
	 * If the installed manifest does exists and the target major component
	 * version is older than the installed one, no upgrade is needed.
	 * 
	 * @return {@code Boolean} true if the current installation needs to be
	 *         updated.
	 * @throws UpgraderException
	 */
	boolean isUpgradable() throws UpgraderException {
		if (!mInstalledManifest.isPresent()) {
			if (mBackupInstalledManifest.isPresent()) {
				DebugUtilities.printWarning("Found backed up installed manifest, will try to restart upgrade");
				return true;
			}
			else {
				return checkInstallFromScratch();
			}
		} else {
			UpgraderComponentVersion installedVersion = ((UpgraderManifest) mInstalledManifest.get()).getHeader()
					.getComponentVersion();
			UpgraderComponentVersion targetVersion = mTargetManifest.getHeader().getComponentVersion();

			if (installedVersion.isCompatible(targetVersion) && installedVersion.isNewer(targetVersion)) {
				DebugUtilities.printTrace("The installed version is newer than or equals the target major version "
						+ "( found target: [" + targetVersion.getVersionString() + "] and " + "installed: ["
						+ installedVersion.getVersionString() + "] ). " + "The upgrade will not proceed.");
				return false;
			}
		}

		return true;
	}

	/**
	 * If the current installation is not upgradable, we try to install it from Scratch.
	 * @return true if installing from scratch is supported
	 * @throws UpgraderException
	 */
	private boolean checkInstallFromScratch() throws UpgraderException {
		if (mUpgradable.isInstallFromScratchSupported()) {
			return true;
		}
		else {
			throw new UpgraderException(mUpgradable.getComponentName() + " was never installed, please " + "install it using the standalone installer");
		}
		
	}
	
	/**
	 * @return the installedManifest
	 */
	public Optional getInstalledManifest() {
		return mInstalledManifest;
	}

	/**
	 * @return the backupInstalledManifest
	 */
	public Optional getBackupInstalledManifest() {
		return mBackupInstalledManifest;
	}

	/**
	 * @return the targetManifest
	 */
	public UpgraderManifest getTargetManifest() {
		return mTargetManifest;
	}

	/**
	 * @return the targetManifestFile
	 */
	public File getTargetManifestFile() {
		return mTargetManifestFile;
	}
}
