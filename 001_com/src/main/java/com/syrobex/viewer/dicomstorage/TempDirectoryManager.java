package com.syrobex.viewer.dicomstorage;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Single per-process owner of the temp, DICOM and spool directories under one base directory. The
 * temp directory moves through UNINITIALIZED, CREATED and DESTROYED; once DESTROYED, it can never
 * be created again.
 */
public class TempDirectoryManager {

	static final String TEMP_DIR_NAME = "MelvaVoTemp";
	static final String DICOM_DIR_NAME = "MelvaVoDicom";
	static final String SPOOL_DIR_NAME = "MelvaVoDicomSpool";

	private static TempDirectoryManager instance = new TempDirectoryManager();

	private boolean fullAccessGranted = false;

	private File baseDirectory = null;

	private TempDirState state = TempDirState.UNINITIALIZED;

	private File tempDirectory = null;

	private Set tempDirsToDelete = new HashSet();

	/**
	 * @return singleton instance of TempDirectoryManager.
	 */
	public static TempDirectoryManager getInstance() {
		return instance;
	}

	private TempDirectoryManager() {
	}

	public boolean isFullAccessGranted() {
		return fullAccessGranted;
	}

	public void setFullAccessGranted(boolean fullAccess) {
		fullAccessGranted = fullAccess;
	}

	public void grantAccessIfSystemTemp() {
		// Skipped when the base is the system temp directory, which is also where a null base
		// resolves.
		if (DataDirConfig.isConfigFileReadable() && !isSystemTempDirectory()) {
			//never grant access on the system temp directory, which is also
			//used when this manager has no base directory
			SystemUtilities.grantFullAccess(getBaseDirectory());
		}
	}

	/**
	 * Creates the temp directory lazily on first call. Throws IllegalStateException once
	 * reset(true) has run.
	 */
	synchronized File getTempDirectory() throws IOException {
		switch (state) {
		case CREATED:
			return tempDirectory;
		case DESTROYED:
			throw new IllegalStateException("Temporary directory has been destroyed.");
		default:
			assert state == TempDirState.UNINITIALIZED;
			tempDirectory = ensureTempDirectory(getTempDirName());
			state = TempDirState.CREATED;
			return tempDirectory;
		}
	}

	/**
	 * Create (unless it exists) the DICOM directory in the base directory.
	 * @return the directory
	 * @throws IOException if we were unable to create the directory
	 */
	public synchronized File createDicomDirectory() throws IOException {
		return FileOperations.createDirectoryMayThrow(getDicomDirectory());
	}

	public synchronized File getDicomDirectory() {
		return new File(getBaseDirectory(), DICOM_DIR_NAME);
	}

	/**
	 * Make sure the directory for DICOM files being spooled exists.
	 */
	public synchronized File ensureSpoolDirectory() throws IOException {
		File spoolDir = getSpoolDirectory();
		if (!spoolDir.isDirectory() && !spoolDir.mkdirs()) {
			throw new IOException("Cannot create DICOM spool directory \"" + spoolDir + "\"");
		}
		return spoolDir;
	}

	private File getSpoolDirectory() {
		return new File(getBaseDirectory(), SPOOL_DIR_NAME);
	}

	/**
	 * Create a new directory with the given name. If the directory already exists, it is returned without modification.
	 * @param parentName The directory name to create.
	 * @return The newly created directory
	 * @throws IOException if unable to create directory.
	 */
	public File createTempDirectory(String parentName) throws IOException {
		File dir = new File(getTempDirectory(), parentName);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create temporary directory \"" + dir + "\"");
		}
		return dir;
	}

	public File createNamedTempDirectory(String predefinedParentDirectoryName, String dirName) throws IOException {
		// Goes through the singleton instead of this; they are the same object.
		File tempDir = getInstance().createTempDirectory(predefinedParentDirectoryName);
		File dir = new File(tempDir, dirName);
		// An existing directory is removed first so the caller always gets a new, empty one.
		if (dir.isDirectory() && !FileOperations.removeDirectory(dir)) {
			throw new IOException("Failed to remove temp directory " + dir);
		} else if (!dir.mkdirs()) {
			throw new IOException("Failed to create temp directory " + dir);
		}
		return dir;
	}

	/**
	 * Resets this object and deletes the directories that have been created on the disk. This method does not throw. It
	 * will delete as many directories as it can.
	 * @param destroy if true, no temporary directory can be created afterwards
	 */
	public void reset(boolean destroy) {
		Set directoriesToDelete;
		synchronized (this) {
			if (state == TempDirState.DESTROYED) {
				return;
			}

			// Creating the directory before resetting makes its path known, so it gets deleted
			// below; a failure just leaves nothing to delete.
			if (state == TempDirState.UNINITIALIZED) {
				try {
					getTempDirectory();
				} catch (IOException e) {
					//be safe
				}
			}

			if (destroy) {
				state = TempDirState.DESTROYED;
			} else {
				state = TempDirState.UNINITIALIZED;
			}

			// Takes the pending set and the current directory, then swaps in a new set, so paths
			// registered after this point are not deleted by this call.
			directoriesToDelete = tempDirsToDelete;
			if (tempDirectory != null) {
				directoriesToDelete.add(tempDirectory);
			}

			tempDirectory = null;
			tempDirsToDelete = new HashSet();
		}

		//Do the actual deletion without holding a lock so we don't block
		//other threads while deleting directories.
		FileOperations.removeDirectories((File[]) directoriesToDelete.toArray(new File[0]));
	}

	public static boolean isUsableDirectory(File dir) {
		return dir.exists() && dir.isDirectory() && dir.canRead() && FileOperations.canWriteDirectoryOSSpecific(dir);
	}

	/**
	 * Sets the IV base directory.
	 * @param dir the base directory
	 * @throws IOException if dir is not a writable directory
	 */
	public synchronized void setBaseDirectory(File dir) throws IOException {
		if (dir != null) {
			if (!dir.isDirectory()) {
				throw new IOException(dir + " is not a directory");
			}
			if (!FileOperations.canWriteDirectoryOSSpecific(dir)) {
				throw new IOException("Cannot write to " + dir);
			}
		}
		// The old temp directory is queued for deletion at the next reset, since later calls will
		// create a new one under the new base.
		if (state == TempDirState.CREATED && tempDirectory != null) {
			tempDirsToDelete.add(tempDirectory);
		}
		tempDirectory = null;
		state = TempDirState.UNINITIALIZED;
		// null means the system temp directory from then on.
		baseDirectory = dir;
	}

	/**
	 * Set the base directory for this manager from a path, falling back to the system temp directory if the path is blank
	 * or unusable.
	 * @param basePath directory path to set.
	 */
	public void setBaseDirectoryPath(String basePath) {
		File dataDir = null;
		// Blank or unusable paths leave dataDir null, which selects the system temp directory.
		if (!StringCheck.isStringBlank(basePath)) {
			File potentialDataDir = new File(basePath);
			if (!isUsableDirectory(potentialDataDir)) {
				//unusable directory: fall back to the system temp directory
			} else {
				dataDir = potentialDataDir;
			}
		}
		// On failure the code falls back to the system temp directory; errors are only logged and
		// nothing is thrown.
		try {
			setBaseDirectory(dataDir);
		} catch (IOException e) {
			DebugManager.getDefault().printException("Failed to set base viewer DataDir to [" + basePath + "]: " + e, e);
			try {
				setBaseDirectory(null);
			} catch (IOException e1) {
				DebugManager.getDefault().printException("Failed to set base viewer DataDir to system temp dir: " + e, e);
			}
		}
	}

	public boolean isSystemTempDirectory() {
		return getBaseDirectory().equals(FileOperations.getSystemTempDir());
	}

	public synchronized File getBaseDirectory() {
		if (baseDirectory == null) {
			return FileOperations.getSystemTempDir();
		}
		return baseDirectory;
	}

	private String getTempDirName() {
		String username = System.getProperty("user.name");
		if (StringCheck.isStringBlank(username)) {
			return TEMP_DIR_NAME;
		}
		// The user name is added so users sharing one base directory get separate temp
		// directories, e.g. MelvaVoTemp-alice.
		return TEMP_DIR_NAME + '-' + username;
	}

	private File ensureTempDirectory(String parentName) throws IOException {
		try {
			File parentFile = getBaseDirectory();
			File dir = new File(parentFile, parentName);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create temporary directory \"" + dir + "\"");
			}

			return dir;
		} catch (SecurityException e) {
			IOException exc = new IOException("Cannot generate a temporary directory name.");
			exc.setStackTrace(e.getStackTrace());
			throw exc;
		}
	}

}
