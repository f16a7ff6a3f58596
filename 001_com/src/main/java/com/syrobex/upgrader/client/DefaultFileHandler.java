package com.syrobex.upgrader.client;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.FileHandlerException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;

/**
 * This handler does nothing with the file, it only logs warnings
 */
public class DefaultFileHandler implements FileHandler {
	/**
	 * Does nothing, just print a warning in the log
	 * 
	 * @throws FileHandlerException
	 */
	@Override
	public void install(UpgraderManifestEntry manifestEntry, File downloadedFile, Upgradable upgradable, ProgressMeter progressMeter)
	throws FileHandlerException {
		DebugUtilities.printWarning("The file " + manifestEntry.getOutputPath() + " of type " + manifestEntry.getType() + " uses the DefaultFileHandler, nothing will be done during install");
	}

	/**
	 * Does nothing, just print a warning in the log
	 * 
	 * @throws FileHandlerException
	 */
	@Override
	public void uninstall(UpgraderManifestEntry manifestEntry,
			Upgradable upgradable) throws FileHandlerException {
		DebugUtilities.printWarning("The file " + manifestEntry.getOutputPath() + " of type " + manifestEntry.getType() + " uses the DefaultFileHandler, nothing will be done during uninstall"); 
	}
	
	/**
	 * Does nothing, consider the file as not installed
	 */
	@Override
	public boolean isInstalled(UpgraderManifestEntry manifestEntry, Upgradable upgradable) {
		return false;
	}

}
