/*
 * Installs a package entry by unzipping the downloaded archive into a directory under the
 * upgradable's root, named by the entry's output path, and then writing a marker file with the
 * entry's hash. isInstalled trusts that marker rather than rehashing the contents: the package
 * counts as installed only when the marker's first line equals the entry hash. uninstall deletes
 * the whole directory. Each operation first checks that the canonical path stays inside the root;
 * install and uninstall throw on a bad path, and isInstalled answers false.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.tools.lib.Interruptor;
import com.syrobex.upgrader.client.exception.FileHandlerException;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

/**
 * This class unzip the file in the specified directory
 */
public class PackageFileHandler implements FileHandler {

	/**
	 * The marker is written inside the extracted directory after unzipping, so an archive entry
	 * with this same name would be overwritten by it.
	 */
	public static String HASH_FILE_NAME = "SYROBEX_HASH";
	
	public void install(UpgraderManifestEntry manifestEntry, File downloadedFile, Upgradable upgradable, ProgressMeter progressMeter) throws FileHandlerException {
		File packagetOuputPath = getPackagetOuputPath(manifestEntry, upgradable);
		DebugUtilities.printTrace("Installing package " + manifestEntry.getOutputPath() + " at " + packagetOuputPath);
		try {
			// Checked before mkdirs, so a path that escapes the root never creates directories
			// outside it.
			checkInsideRoot(packagetOuputPath, upgradable);
		} catch (IOException e) {
			throw new FileHandlerException("Invalid package output path: " + manifestEntry.getOutputPath(), e);
		}
		packagetOuputPath.mkdirs();
		ZipInputStream zipInputStream = null;
		try {					
			// Progress counts the compressed bytes read from the archive, measured against the
			// entry's declared size.
			ProgressInputStream progressInputStream = new ProgressInputStream(new FileInputStream(downloadedFile), progressMeter, (int) manifestEntry.getSize().longValue());
			zipInputStream = new ZipInputStream(new BufferedInputStream(progressInputStream));
			CompressionUtils.unzip(zipInputStream, packagetOuputPath, Interruptor.TRIVIAL_INTERRUPTOR);
		}
		catch (FileNotFoundException e) {
			throw new FileHandlerException("Could not find downloaded file: " + downloadedFile.getAbsolutePath(),e);
		} catch (IOException e) {
			throw new FileHandlerException("Failed to read downloaded file: " + downloadedFile.getAbsolutePath(), e);		
		} finally {
			if (zipInputStream != null) {
				try{
					zipInputStream.close();
				}catch(IOException e){}
			}
		}
		// Only reached when extraction threw nothing, so a failed unzip leaves no marker and
		// isInstalled then reports false, which forces a reinstall.
		writeHashFile(packagetOuputPath, manifestEntry);
	}

	public boolean isInstalled(UpgraderManifestEntry manifestEntry, Upgradable upgradable) {
		File packagetOuputPath = getPackagetOuputPath(manifestEntry, upgradable);
		try {
			checkInsideRoot(packagetOuputPath, upgradable);
		} catch (IOException e) {
			DebugUtilities.printException("Invalid package output path: " + manifestEntry.getOutputPath(), e);
			return false;
		}
		if (!packagetOuputPath.exists()) {
			return false;
		}

		// A regular file at this path does not count as an installed package.
		if (!packagetOuputPath.isDirectory()) {
			return false;
		}
		File hashFile = new File(packagetOuputPath, HASH_FILE_NAME);
		DebugUtilities.printDebug("Looking for hash file: " + hashFile.getAbsolutePath());
		if (!hashFile.exists()) {
			// If we didn't write the hash file, we reinstall the file.
			DebugUtilities.printWarning("Hash file: " + hashFile.getAbsolutePath() + " not found, assuming that upgrade is needed for manifestEntry: " + manifestEntry.toString());
			return false;
		}
		String fileHash = readHashFile(hashFile);
		// The marker holds the hash plus a newline, and nextLine strips the newline, e.g. "abc\n"
		// reads as "abc" and matches an entry hash "abc". An empty marker makes nextLine throw
		// NoSuchElementException.
		return manifestEntry.getHash().equals(fileHash);
	}

	public void uninstall(UpgraderManifestEntry manifestEntry, Upgradable upgradable) throws FileHandlerException {
		File packagetOuputPath = getPackagetOuputPath(manifestEntry, upgradable);
		try {
			checkInsideRoot(packagetOuputPath, upgradable);
		} catch (IOException e) {
			throw new FileHandlerException("Invalid package output path: " + manifestEntry.getOutputPath(), e);
		}
		// A missing directory only logs a warning, so uninstalling twice succeeds.
		if (!packagetOuputPath.exists()) {
			DebugUtilities.printWarning("Nothing installed at: " + packagetOuputPath.getAbsolutePath() + ". That package will not be uninstalled.");
			return;
		}

		// A failed delete raises the separate UnableToUninstallException, whose message asks for a
		// restart.
		if (!FileOperations.removeDirectory(packagetOuputPath)) {
			throw new UnableToUninstallException("Unable to delete the package \n[" + packagetOuputPath.getAbsolutePath() + "]\n You must restart MelvaVo.");
		}
	}

	private static void writeHashFile(File directory, UpgraderManifestEntry manifestEntry) throws FileHandlerException {
		FileWriter fileWriter = null;
		try {
			// Replaces any existing marker, so a reinstall records the new hash.
			fileWriter = new FileWriter(new File(directory,HASH_FILE_NAME));
			fileWriter.write(manifestEntry.getHash()+"\n");
		} catch (IOException e) {
			throw new FileHandlerException("Failed to write package hash file: " + HASH_FILE_NAME, e);
		} finally {
			if (fileWriter != null) {
				try{
					fileWriter.close();
				}
				catch(IOException e){}
			}
		}
	}

	private static String readHashFile(File hashFile) {
		Scanner scanner = null;
		try {
			try {
				// The caller has already checked that the file exists, so this branch runs only if
				// the file disappears in between.
				scanner= new Scanner(hashFile);
			} catch (FileNotFoundException e) {
				// Should always be present
				throw new IllegalStateException("Hash file must be present:"+hashFile.getAbsolutePath(),e);
			}
			//first line should be the hash
			return scanner.nextLine();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and links. With root /opt/app, output "../etc" becomes
	 * /opt/etc, which neither equals /opt/app nor starts with "/opt/app/", so it is rejected. The
	 * separator is appended so that /opt/application is not taken as inside /opt/app. The root
	 * itself is accepted, so an empty output path unpacks into the root.
	 */
	private static void checkInsideRoot(File path, Upgradable upgradable) throws IOException {
		String rootPath = upgradable.getRoot().getCanonicalPath();
		String canonicalPath = path.getCanonicalPath();
		String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
		if (!canonicalPath.equals(rootPath) && !canonicalPath.startsWith(prefix)) {
			throw new IOException("Output path " + path.getPath() + " is outside of " + rootPath);
		}
	}

	/**
	 * Not canonicalised; each caller runs checkInsideRoot on the result before using it.
	 */
	private static File getPackagetOuputPath(UpgraderManifestEntry manifestEntry, Upgradable upgradable) {
		return new File(upgradable.getRoot(), manifestEntry.getOutputPath());
	}
}
