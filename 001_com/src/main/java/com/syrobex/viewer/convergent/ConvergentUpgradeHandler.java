/*
 * Installs the CFusion module and its configuration from a downloaded upgrade track, acting as the
 * framework's UpgradeTask. install picks a platform subfolder inside the first track folder and
 * copies the track's CFusion tree into it. It then merges configuration files into the user's
 * configuration directory and swaps the new install directory in for the live one. Both steps
 * stage copies beside their target under names made by TodeletePaths, and sweep such folders away
 * with TodeleteFilter before and after, so a leftover from an interrupted run is removed on the
 * next run.
 */
package com.syrobex.viewer.convergent;

import FileUtilities.FileOperations;

import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.UpgradeTask;

import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

class ConvergentUpgradeHandler implements UpgradeTask {

	/**
	 * Folder and file names shared by the packaged CFusionConfig tree and the live configuration
	 * directory; installConfigDirectory uses the layout names under preferences and the map names
	 * under colormaps.
	 */
	static final String PREFERENCES_DIR = "preferences";
	static final String COLORMAPS_DIR = "colormaps";
	static final String STANDARD_LAYOUTS_FILE = "StandardLayouts.ini";
	static final String COMPARISON_LAYOUT_FILE = "ComparisonLayout.ini";
	static final String SINGLE_MODALITY_COMPARISON_FILE = "SingleModalityComparisonLayout.ini";
	static final String SINGLE_MODALITY_LAYOUTS_FILE = "SingleModalityLayouts.ini";
	static final String HOT_IRON_BK1_MAP = "Hot Iron_BK1.map";
	static final String HOT_IRON_BK2_MAP = "Hot Iron_BK2.map";
	static final String THERMAL_MAP = "Thermal_BK.map";

	@Override
	public String getLogPrefix() {
		return "Convergent PET/CT upgrade: ";
	}

	@Override
	public String getFilePrefix() {
		return "CFusion";
	}

	@Override
	public void install(File _track1, List _track2)
			throws UpgradeException {
		// An empty track list means there is nothing to install, so the method returns without
		// touching the disk.
		if (_track2.isEmpty()) {
			return;
		}

		// Only the first track folder in the list is used.
		File track = (File) _track2.iterator().next();
		
		try {
			// Win32 is chosen on a 32-bit Windows platform and x64 on any other, and the later
			// steps read CFusion and CFusionConfig from this folder.
			File topFusionFolder = new File(track, PlatformUtilities.isWindows32() ? "Win32" : "x64");
			
			// Copies track/CFusion into track/<platform>/CFusion, which is where
			// upgradeInstallDirectory reads the module files from.
			File srcInstallationDir = new File(track, "CFusion");
			File destInstallationDir = new File(topFusionFolder, "CFusion");
			copyDirectory(srcInstallationDir, destInstallationDir);
			
			FusionLogger.logInfo("Top Fusion directory after platform adjustment: " + topFusionFolder.getName());
			
			// Configuration is merged before the install directory is swapped; an IOException from
			// either step is logged and rethrown as an UpgradeException carrying only its message.
			installConfiguration(topFusionFolder);

			upgradeInstallDirectory(topFusionFolder);
		} catch (IOException ioe) {
			FusionLogger.logException("Error upgrading Convergent Fusion. ", ioe);
			throw new UpgradeException(ioe.getMessage());
		}
	}

	static void upgradeInstallDirectory(File _fusionDir) throws IOException {
		File fusionInstallationDir = ConvergentFusionPlugin.getFusionDirectory();
		upgradeDirectory(_fusionDir, fusionInstallationDir);
	}

	static void upgradeDirectory(File _installationDir,
			File _fusionInstallationDir) throws IOException {
		FusionLogger.logInfo("Upgrading install directory.");
		// Clears staging folders left by an earlier run so they do not pile up beside the live
		// folder.
		cleanupTodeleteFolders(_fusionInstallationDir);
		
		// The staging path lies beside the live folder, e.g. C:\App\CFusion gives
		// C:\App\CFusion_todelete_<yyMMddHHmmssSSS>_<n>, so both later renames stay within one
		// parent folder.
		File freshlyInstalledFusionDir = new File(TodeletePaths.createTimestampedPath(_fusionInstallationDir));
		FusionLogger.logInfo("Creating timestamped target directory " + freshlyInstalledFusionDir + " for installation.");
		FileOperations.createDirectory(freshlyInstalledFusionDir);

		File upgrade = new File(_installationDir, "CFusion");
		copyDirectory(upgrade, freshlyInstalledFusionDir);

		// This second timestamped path differs from the staging path even when both are made in
		// the same millisecond, because TodeletePaths increments its counter on each call.
		File backupDir = new File(TodeletePaths.createTimestampedPath(_fusionInstallationDir));
		FusionLogger.logInfo("Rename " + _fusionInstallationDir + " to " + backupDir);
		// The live folder, if there is one, is renamed aside before the new one takes its name; a
		// failed rename aborts the upgrade with an IOException.
		if (_fusionInstallationDir.exists() && !_fusionInstallationDir.renameTo(backupDir)) {
			throw new IOException("Could not rename " + _fusionInstallationDir + " to " + backupDir);
		}
		FusionLogger.logInfo("Rename " + freshlyInstalledFusionDir + " to " + _fusionInstallationDir);
		// If the new folder cannot take the live name, the backup is renamed back so the previous
		// installation stays in place before the failure is reported.
		if (!freshlyInstalledFusionDir.renameTo(_fusionInstallationDir)) {
			backupDir.renameTo(_fusionInstallationDir);
			throw new IOException("Could not rename " + freshlyInstalledFusionDir + " to " + _fusionInstallationDir);
		}

		// The backup now carries the _todelete_ marker, so this sweep deletes it along with any
		// other staged folder.
		cleanupTodeleteFolders(_fusionInstallationDir);
	}
	
	/**
	 * Deletes each directory beside the given folder whose name starts with the folder's name plus
	 * _todelete_; plain files with such names are left alone.
	 */
	private static void cleanupTodeleteFolders(File _fusionInstallationDir) {
		File fusionInstallPath = _fusionInstallationDir.getParentFile();
		FusionLogger.logInfo("Cleaning folder:" + fusionInstallPath + " of file " + _fusionInstallationDir.getName() + "_todelete_" + "*");
		String [] filesInInstallationDir = fusionInstallPath.list(new TodeleteFilter(_fusionInstallationDir));
		for (int i = 0; i < filesInInstallationDir.length; ++i) {
			File out = new File(fusionInstallPath, filesInInstallationDir[i]);
			if (out.isDirectory()) {
				FusionLogger.logInfo("Detected that timestamped installation directory " + out + " needs to be clean.");
				FileOperations.removeDirectory(out);
			}
		}
	}

	private void installConfiguration(File _fusionDir) throws IOException {
		File fusionConfigDir = ConvergentFusionPlugin.getFusionConfigDirectory();
		installConfigDirectory(_fusionDir, fusionConfigDir);
	}

	static void installConfigDirectory(File _fusionDir, File _fusionConfigDir)
			throws IOException {
		cleanupTodeleteFolders(_fusionConfigDir);
		File sourceConfig = new File(_fusionDir, "CFusionConfig");
		
		// With no configuration directory yet, the whole packaged CFusionConfig tree is copied to
		// a staging path and renamed into place, so no per-file merging happens.
		if (!_fusionConfigDir.exists()) {
			FusionLogger.logInfo("Configuration directory " + _fusionConfigDir + " not found; creating it.");
			File freshlyInstalledConfigDir = new File(TodeletePaths.createTimestampedPath(_fusionConfigDir));

			copyDirectory(sourceConfig, freshlyInstalledConfigDir);
			FusionLogger.logInfo("Rename " + freshlyInstalledConfigDir + " to " + _fusionConfigDir);
			freshlyInstalledConfigDir.renameTo(_fusionConfigDir);
		} else {
			FusionLogger.logInfo("Configuration directory " + _fusionConfigDir + " already exists.");
			
			File prefsDir = new File(_fusionConfigDir, PREFERENCES_DIR);
			File sourcePreferences = new File(sourceConfig, PREFERENCES_DIR);
			// A freshly created preferences directory already holds all the
			// packaged files, so they only need handling when it existed before.
			if (!ensurePreferencesDirectory(prefsDir, sourcePreferences)) {
				// Always overwrite the "Standard Layouts" file with a new version
				copyFiles(prefsDir, sourcePreferences, STANDARD_LAYOUTS_FILE);

				installMissingFiles(prefsDir, sourcePreferences, COMPARISON_LAYOUT_FILE,
						SINGLE_MODALITY_LAYOUTS_FILE, SINGLE_MODALITY_COMPARISON_FILE);
			}
			// Color maps are filled in whether or not the preferences folder was new, because
			// ensurePreferencesDirectory covers only preferences.
			installMissingFiles(new File(_fusionConfigDir, COLORMAPS_DIR), new File(sourceConfig, COLORMAPS_DIR),
					HOT_IRON_BK1_MAP, HOT_IRON_BK2_MAP, THERMAL_MAP);
		}
	}

	/**
	 * Decide whether we are dealing with an upgrade or an installation, and
	 * ensure that the preferences directory is in place.
	 * 
	 * @param _prefsDir The path to the preferences directory
	 * @param _sourcePreferences The path to the installation preferences directory
	 * @return Whether a fresh installation or a new preferences directory creation took place
	 * @throws IOException
	 */
	private static boolean ensurePreferencesDirectory(File _prefsDir, File _sourcePreferences) throws IOException {
		if (_prefsDir.exists()) {
			return false;
		}

		FusionLogger.logInfo(_prefsDir.getName() + " directory not found under " + _prefsDir.getParentFile().getAbsolutePath()
				+ ".  Will create it and copy files.");

		copyDirectory(_sourcePreferences, _prefsDir);
		return true;
	}
	
	/**
	 * Copies each named file unconditionally, replacing whatever is at the destination; copy
	 * failures are logged by copyFile rather than thrown.
	 */
	private static void copyFiles(File _destDir, File _srcDir, String ... _fileNames) throws IOException {
		for (String fileName : _fileNames) {
			copyFile(new File(_destDir, fileName), new File(_srcDir, fileName));
		}
	}

	/**
	 * Copies a named file only where the destination lacks it or holds an empty one, so user edits
	 * to non-empty files are kept; e.g. a 0-byte ComparisonLayout.ini is replaced, a 2 KB one is
	 * kept.
	 */
	private static void installMissingFiles(File _destDir, File _srcDir, String ... _fileNames) throws IOException {
		for (String fileName : _fileNames) {
			File destFile = new File(_destDir, fileName);
			File srcFile = new File(_srcDir, fileName);
			
			if (destFile.exists() && destFile.length() != 0) {
			    continue;
			}

			FusionLogger.logInfo("File " + fileName + " not found under " + _destDir.getAbsolutePath()
					+ ". Will install it.");

			// A name missing from the package is logged and skipped rather than failing the
			// installation.
			if (!srcFile.exists()) {
				FusionLogger.logWarning("File " + fileName + " not provided in the install package "
						+ "(not found in " + srcFile.getAbsolutePath() + "). Nothing to install.");
				continue;
			}

			copyFile(destFile, srcFile);
		}
	}

	/**
	 * Any Throwable from the copy is caught and logged, so one failed file never stops the loop in
	 * copyFiles or installMissingFiles.
	 */
	private static void copyFile(File _destFile, File _srcFile) {
		try {
			FileOperations.copyFile(_srcFile, _destFile);
			FusionLogger.logInfo(MessageFormat.format("Copy file from {0} to {1}", 
					_srcFile.getAbsolutePath(), _destFile.getAbsolutePath()));
		} catch (Throwable t) {
			FusionLogger.logException(MessageFormat.format("Error copying file from {0} to {1}", 
					_srcFile.getAbsolutePath(), _destFile.getAbsolutePath()), t);
		}
	}

	/**
	 * The destination is created before copying; this method does not catch, so any IOException
	 * thrown here reaches the caller and aborts the step, unlike copyFile.
	 */
	private static void copyDirectory(File _sourceDirectory,
			File _destinationDirectory) throws IOException {
		FileOperations.createDirectory(_destinationDirectory);

		FusionLogger.logInfo("Copying files from directory " + _sourceDirectory + " to directory "
				+ _destinationDirectory);
		FileOperations.copyDirectory(_sourceDirectory,
				_destinationDirectory);
	}

	@Override
	public boolean isInstalled() {
		// Returns true regardless of what is on disk.
		return true;
	}

}
