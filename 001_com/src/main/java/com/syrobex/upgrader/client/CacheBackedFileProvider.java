/*
 * Resolves content hashes to files in a cache directory that must already exist, and never fetches
 * anything. getFile maps a hash to the file of that name in the directory and throws if it is
 * absent. download only confirms that every entry is already present. A cancel provider, by
 * default one that never cancels, is checked before each lookup. Subclasses reach the directory
 * through getCacheDir.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;

import java.io.File;
import java.util.List;

/**
 * This implementation uses an existing cache. If files are not in the cache, they are not copied into there.
 */
public class CacheBackedFileProvider implements FileProvider {
	private final File mCacheDir;
	/**
	 * Protected so subclasses can poll it between their own steps; setCancelProvider replaces this
	 * no-op default.
	 */
	protected UpgradeCancelProvider mCancelProvider = UpgradeCancelProvider.EMPTY_CANCEL_PROVIDER;

	public CacheBackedFileProvider(File cacheDir) {
		// Checked only here: if the directory is removed later, getFile reports every hash as
		// missing.
		if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
			throw new IllegalStateException("Cannot construct DefaultFileProvider because cache dir is missing or not"
					+ " a directory.");
		}

		mCacheDir = cacheDir;
	}

	@Override
	public void download(List<UpgraderManifestEntry> entries, UpgraderProgress progress) throws UpgraderException {

		// Nothing is copied: getFile throws for the first hash that is missing, so the loop stops
		// there and progress is never updated.
		for (UpgraderManifestEntry entry : entries) {
			mCancelProvider.checkCancelled();
			getFile(entry.getHash());
		}
		
	}

	/**
	 * {@inheritDoc} The {@link CacheBackedFileProvider} does not support this method.
	 */
	@Override
	public File getTargetManifest(String componentName, String componentReleaseVersion) throws UpgraderException {
		// Sub-class could support this if it wanted to...
		return null;
	}

	@Override
	public File getFile(String hash) throws UpgraderException {
		mCancelProvider.checkCancelled();
		File returnFile = new File(mCacheDir, hash);

		if (!returnFile.exists()) {
			throw new FileProviderException("File with hash " + hash + " is not in the cache.");
		} else {
			return returnFile;
		}
	}

	@Override
	public void cleanCache() throws UpgraderException {
		FileOperations.removeDirectory(mCacheDir);
		DebugUtilities.printTrace("Successfully cleaned ComponentUpgrader cache.");
	}

	protected File getCacheDir() {
		return mCacheDir;
	}

	@Override
	public void setCancelProvider(UpgradeCancelProvider cancelProvider) {
		mCancelProvider = cancelProvider;
	}

}
