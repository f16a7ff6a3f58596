/*
 * Installs a plain file entry by copying the downloaded file to the entry's output path under the
 * upgradable's root, creating parent directories as needed. isInstalled checks that the file
 * exists, then its size, then a SHA recomputed from the file against the entry hash, so the cheap
 * checks run before any content is read. uninstall deletes the file and then removes its parent
 * directory if it is left empty, unless the parent is the root. Every operation refuses output
 * paths whose canonical form lies outside the root.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.FileHandlerException;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * This class just copies the file as is in the specified directory
 */
public class RegularFileHandler implements FileHandler {

	@Override
	public void install(UpgraderManifestEntry manifestEntry, File downloadedFile, Upgradable upgradable, ProgressMeter progressMeter) throws FileHandlerException {
		File destinationFile = new File(upgradable.getRoot(), manifestEntry.getOutputPath());
		try {
			checkInsideRoot(destinationFile, upgradable);
		} catch (IOException e) {
			throw new FileHandlerException("Invalid output path: " + manifestEntry.getOutputPath(), e);
		}
		try {
			File destinationDir = destinationFile.getParentFile();
			if (!destinationDir.exists()) {
				DebugUtilities.printTrace("Need to create dir: " + destinationDir);
				destinationDir.mkdirs();
			}
			FileOperations.copyFile(downloadedFile, destinationFile);
			DebugUtilities.printTrace("Installed " + manifestEntry);
		} catch (IOException e) {
			throw new FileHandlerException("Failed to copy downloaded file " + downloadedFile.getAbsolutePath(), e);
		}
	}

	@Override
	public boolean isInstalled(UpgraderManifestEntry manifestEntry, Upgradable upgradable) {
		File destinationFile = new File(upgradable.getRoot(), manifestEntry.getOutputPath());
		try {
			checkInsideRoot(destinationFile, upgradable);
		} catch (IOException e) {
			DebugUtilities.printException("Invalid output path: " + manifestEntry.getOutputPath(), e);
			return false;
		}
		if (!destinationFile.exists()) {
			return false;
		}

		// Example: a 10-byte file for an entry that declares 12 bytes is rejected without hashing.
		if (destinationFile.length() != manifestEntry.getSize()) {
			return false;
		}

		try {
			return UpgraderUtils.computeSHA(destinationFile).equals(manifestEntry.getHash());
		} catch (IOException e) {
			DebugUtilities.printException("Got Exception while reading: " + destinationFile.getAbsolutePath(), e);
		} catch (NoSuchAlgorithmException e) {
			DebugUtilities.printException("Got Exception while reading: " + destinationFile.getAbsolutePath(), e);
		}
		// A read error or a missing algorithm counts as not installed, so the file will be
		// installed again.
		return false;
	}

	@Override
	public void uninstall(UpgraderManifestEntry manifestEntry,
			Upgradable upgradable) throws FileHandlerException {
		File fileToDelete = new File(upgradable.getRoot(), manifestEntry.getOutputPath());
		try {
			checkInsideRoot(fileToDelete, upgradable);
		} catch (IOException e) {
			throw new FileHandlerException("Invalid output path: " + manifestEntry.getOutputPath(), e);
		}
		// A missing file only logs a warning, so uninstall can be repeated; the cleanup of an
		// empty parent still runs.
		if (!fileToDelete.exists()) {
			DebugUtilities.printWarning(fileToDelete.getAbsolutePath() + " does not exist, will not attempt to delete");
		} else if (!fileToDelete.delete()) {
			throw new UnableToUninstallException("Unable to delete the file \n[" + fileToDelete.getAbsolutePath() + "]\n You must restart MelvaVo.");
		}
		DebugUtilities.printTrace("Uninstalled " + manifestEntry);
		File parent = fileToDelete.getParentFile();
		// Compared as File objects, not canonically, and only the immediate parent is examined, so
		// at most one empty directory level is removed per uninstall.
		if (!parent.equals(upgradable.getRoot())) {
			cleanIfEmpty(parent);
		}
	}

	/**
	 * The path must start with the root plus a separator, so the root itself is rejected. With
	 * root /opt/app, "lib/a.jar" becomes /opt/app/lib/a.jar and is accepted, while "../x" becomes
	 * /opt/x and is rejected.
	 */
	private static void checkInsideRoot(File file, Upgradable upgradable) throws IOException {
		String rootPath = upgradable.getRoot().getCanonicalPath();
		String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Output path " + file.getPath() + " is outside of " + rootPath);
		}
	}

	private static void cleanIfEmpty(File directory) {
		// The first real entry keeps the directory; only a directory with no other names is
		// removed.
		for (String path : directory.list()) {
			if (!path.equals(".") && !path.equals("..")) {
				return;
			}
		}
		FileOperations.removeDirectory(directory);
	}
}
