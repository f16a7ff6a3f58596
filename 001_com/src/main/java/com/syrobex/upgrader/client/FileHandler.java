package com.syrobex.upgrader.client;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.upgrader.client.exception.FileHandlerException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;

public interface FileHandler {
	
	public void install(UpgraderManifestEntry manifestEntry, File downloadedFile, Upgradable upgradable, ProgressMeter progressMeter) throws FileHandlerException;

	/**
	 * @param upgradable 
	 * @return true if the file is installed
	 */
	public boolean isInstalled(UpgraderManifestEntry manifestEntry, Upgradable upgradable);
	
	/**
	 * Remove a file from its install location
	 * @param manifestEntry
	 * @throws FileHandlerException
	 */
	public void uninstall(UpgraderManifestEntry manifestEntry, Upgradable upgradable) throws FileHandlerException;
}
