package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;

import java.io.File;
import java.util.List;

public interface FileProvider {

	/**
	 * Download the files to a local location. If the file is later accessed through {@code #getFile} it should be found
	 * in the same cache.
	 * 
	 * @param entries
	 * @param progress
	 * @throws UpgraderException
	 */
	void download(List<UpgraderManifestEntry> entries, UpgraderProgress progress) throws UpgraderException;

	/**
	 * Get the target manifest from either the server directly, or the cache folder.
	 * 
	 * @param componentName
	 * @param componentReleaseVersion
	 * @return targetManifest or null
	 * @throws UpgraderException
	 */
	File getTargetManifest(String componentName, String componentReleaseVersion) throws UpgraderException;
	
	/**
	 * Provide the local path to a file the path is determined by the current implementation of {@code FileProvider}. It
	 * could point in a remote location or to a locally cached location.
	 * 
	 * @param hash
	 * @return the file for the given hash
	 * @throws UpgraderException
	 */
	File getFile(String hash) throws UpgraderException;

	void cleanCache() throws UpgraderException;

	void setCancelProvider(UpgradeCancelProvider cancelProvider);
}
