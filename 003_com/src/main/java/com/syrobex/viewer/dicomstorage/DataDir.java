/*
 * Resolves where the viewer keeps its files: a base data directory, or the system temp directory
 * when none is set, with fixed-name DICOM, spool and per-user temp subdirectories under it. The
 * single instance tracks the temp directory through three states. It is created lazily on first
 * request, reset when the base changes, and made permanent-off once destroyed. Replaced temp
 * directories collect in a set that removeViewerTempDir deletes. Methods that read or change this
 * state synchronize on the instance.
 */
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
 * Singleton object that managers how our viewer uses the data directory.
 */
public class DataDir
{
    /**
     * Fixed subdirectory names placed directly under the base data directory.
     */
    static final String TEMPDIR_PREFIX = "MelvaVoTemp";
    static final String DICOMDIR_PREFIX = "MelvaVoDicom";
    static final String DICOM_SPOOLDIR_PREFIX = "MelvaVoDicomSpool";

    /**
     * The three instances act as enum-like markers and are compared by reference.
     */
    private static class TempDirState
    {
        public static final TempDirState UNINITIALIZED = new TempDirState();
        public static final TempDirState INITIALIZED = new TempDirState();
        public static final TempDirState DESTROYED = new TempDirState();
    }

    /**
     * Created when the class loads; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static DataDir mSelf = new DataDir();

    /**
     * Null stands for the system temp directory, as resolved in getBaseViewerDataDir.
     */
    private File mBaseDataDir = null;
    private boolean mUsePersistentDiskCache = false;
    private TempDirState mTempDirState = TempDirState.UNINITIALIZED;
    /**
     * Non-null only while the state is INITIALIZED. It is set together with that state in
     * getViewerTempDir and cleared whenever the state leaves it.
     */
    private File mTemporaryDirectory = null;

    // Track the temporary directories of old sessions so we can delete them later.
    private Set mOldTemporaryDirectories = new HashSet();

    public static DataDir getInstance()
    {
        return mSelf;
    }

    private DataDir()
    {
    }

    public boolean usePersistentDiskCache()
    {
        return mUsePersistentDiskCache;
    }

    public void setPersistentDiskCache(boolean persistentCache)
    {
        mUsePersistentDiskCache = persistentCache;
    }

    public void grantFullAccessForShared()
    {
        // Access is granted only when a config file exists and the base is not the system temp
        // directory.
        if (DataDirConfig.hasConfigFile() && !isUsingSystemTempDir()) {
            SystemUtilities.grantFullAccess(getBaseViewerDataDir());
        }
    }

    synchronized File getViewerTempDir() throws IOException
    {
        if (mTempDirState == TempDirState.INITIALIZED) {
            return mTemporaryDirectory;
        }

        // Once destroyed, the temporary directory is not created again.
        if (mTempDirState == TempDirState.DESTROYED) {
            throw new IllegalStateException("Temporary directory has been destroyed.");
        }

        assert mTempDirState == TempDirState.UNINITIALIZED;

        // The directory is created under whatever base is current at this moment.
        // setBaseViewerDataDir resets the state, so the next call after a base change creates a
        // new directory under the new base.
        mTemporaryDirectory = makeTemporaryDirectory(getViewerTempSubDirName());
        mTempDirState = TempDirState.INITIALIZED;
        return mTemporaryDirectory;
    }

    public synchronized File makeViewerDicomDir() throws IOException
    {
        // getViewerDicomDir only builds the path; this method also creates the directory.
        return FileOperations.createDirectoryMayThrow(getViewerDicomDir());
    }

    public synchronized File getViewerDicomDir()
    {
        return new File(getBaseViewerDataDir(), DICOMDIR_PREFIX);
    }

    public synchronized File makeViewerDicomSpoolDir() throws IOException
    {
        File spoolDir = getViewerDicomSpoolDir();
        // An existing directory is reused; otherwise a failed mkdirs is reported as IOException.
        if (!spoolDir.isDirectory()) {
            if(!spoolDir.mkdirs()) {
                throw new IOException("Cannot create DICOM spool directory \"" + spoolDir + "\"");
            }
        }
        return spoolDir;
    }

    private File getViewerDicomSpoolDir()
    {
        return new File(getBaseViewerDataDir(), DICOM_SPOOLDIR_PREFIX);
    }

    /**
     * Tries to create a temporary sub-directory and throws an exception if one cannot be made.
     * @param subDirName - The name of the temporary sub-directory
     * @throws IOException
     */
    public File makeViewerTempDir(String subDirName) throws IOException
    {
        // This first creates the per-user temp directory if needed, and throws
        // IllegalStateException once that directory has been destroyed.
        File tempDir = new File(getViewerTempDir(), subDirName);
        if (!tempDir.isDirectory()) {
            if(!tempDir.mkdirs()) {
                throw new IOException("Cannot create temporary directory \"" + tempDir + "\"");
            }
        }
        return tempDir;
    }

    public File initializeTempDir(String subDirName, String tempDirName) throws IOException
    {
        File tempDir = DataDir.getInstance().makeViewerTempDir(subDirName);
        File tempDirectory = new File(tempDir, tempDirName);
        // Any existing directory of that name is removed first, so the caller always gets a
        // freshly created, empty directory.
        if (tempDirectory.isDirectory() && !FileOperations.removeDirectory(tempDirectory)) {
            throw new IOException("Failed to remove temp directory " + tempDirectory);
        }
        if (!tempDirectory.mkdirs()) {
            throw new IOException("Failed to create temp directory " + tempDirectory);
        }
        return tempDirectory;
    }

    /**
     * Passing true makes removal permanent. Passing false lets the next getViewerTempDir create
     * the directory again.
     */
    public void removeViewerTempDir(boolean destroy)
    {
        Set dirsToDelete;
        
        synchronized(this) {
            if (mTempDirState == TempDirState.DESTROYED) {
                return;
            }
            // The temp directory name is fixed per user, so creating it here yields the same path
            // an earlier session used. That path is then deleted along with the rest. If creation
            // fails, only the older directories are deleted.
            if (mTempDirState == TempDirState.UNINITIALIZED) {
                try {
                    getViewerTempDir();
                } catch (IOException ex) {
                    // Ignored.
                }
            }
            if (destroy) {
                mTempDirState = TempDirState.DESTROYED;
            } else {
                mTempDirState = TempDirState.UNINITIALIZED;
            }
            // Protect the directory lists with the lock to avoid concurrency problems
            dirsToDelete = mOldTemporaryDirectories;
            if (mTemporaryDirectory != null) {
                dirsToDelete.add(mTemporaryDirectory);
            }
            mTemporaryDirectory = null;
            mOldTemporaryDirectories = new HashSet();
        }
        // Runs outside the lock so slow disk removal does not block other callers of this
        // instance.
        FileOperations.removeDirectories((File[])dirsToDelete.toArray(new File[]{}));
    }

    public static boolean isValidDataDir(File dataDir)
    {
        // All four checks must pass; a missing path fails at exists().
        return dataDir.exists() 
            && dataDir.isDirectory() 
            && dataDir.canRead()
            && FileOperations.canWriteDirectoryOSSpecific(dataDir);
    }

    /**
     * Sets the root directory where all temporary and cached files will be stored.  Throws
     * an exception if the specified data directory cannot be used.
     */
    public synchronized void setBaseViewerDataDir(File baseDataDir) throws IOException
    {
        // Null skips the checks and selects the system temp directory.
        if (baseDataDir != null) {
            if (!baseDataDir.isDirectory()) {
                throw new IOException(baseDataDir + " is not a directory");
            }
            if (!FileOperations.canWriteDirectoryOSSpecific(baseDataDir)) {
                throw new IOException("Cannot write to " + baseDataDir);
            }
        }
        // The current temp directory is queued for later deletion by removeViewerTempDir rather
        // than deleted now.
        if (mTempDirState == TempDirState.INITIALIZED) {
            if (mTemporaryDirectory != null) {
                mOldTemporaryDirectories.add(mTemporaryDirectory);
            }
        }
        mTemporaryDirectory = null;
        mTempDirState = TempDirState.UNINITIALIZED;
        mBaseDataDir = baseDataDir;
    }

    public void setBaseViewerDataDirPath(String dataDirectoryPath)
    {
        File tentativeDataDir = null;
        // A blank or unusable path becomes null, so the base falls back to the system temp
        // directory instead of failing.
        if (!StringCheck.isStringBlank(dataDirectoryPath)) {
            tentativeDataDir = new File(dataDirectoryPath);
            if (!isValidDataDir(tentativeDataDir)) {
                tentativeDataDir = null;
            }
        }
        try {
            setBaseViewerDataDir(tentativeDataDir);
        } catch (IOException ex) {
            DebugManager.getDefault().printException("Failed to set base viewer DataDir to [" + dataDirectoryPath + "]: " + ex, ex);
            // If it fails, try setting to the system temp dir...
            try {
                // With null, setBaseViewerDataDir performs no directory checks, so this retry
                // selects the system temp directory.
                setBaseViewerDataDir(null);
            } catch (IOException ex2) {
                DebugManager.getDefault().printException("Failed to set base viewer DataDir to system temp dir: " + ex, ex);
            }
        }
    }

    public boolean isUsingSystemTempDir()
    {
        // Also true when the base was set explicitly to a path equal to the system temp directory,
        // since File.equals compares paths.
        return getBaseViewerDataDir().equals(FileOperations.getSystemTempDir());
    }

    public synchronized File getBaseViewerDataDir()
    {
        if (mBaseDataDir == null) {
            return FileOperations.getSystemTempDir();
        }
        return mBaseDataDir;
    }

    private String getViewerTempSubDirName()
    {
        String userName = System.getProperty("user.name");
        String subDirName = TEMPDIR_PREFIX;
        if (!StringCheck.isStringBlank(userName)) {
            // The user name is appended so users sharing a data directory get separate temp
            // directories, e.g. "MelvaVoTemp-alice".
            subDirName += "-" + userName;
        }
        return subDirName;
    }

    private File makeTemporaryDirectory(String dirmask) throws IOException
    {
        try {
            // An existing directory is reused. A SecurityException is rethrown as IOException with
            // the same stack trace, so callers handle a single exception type.
            File tempDir = new File(getBaseViewerDataDir(), dirmask);
            if (!tempDir.isDirectory()) {
                if (!tempDir.mkdirs()) {
                    throw new IOException("Cannot create temporary directory \"" + tempDir + "\"");
                }
            }
            return tempDir;
        } catch (SecurityException ex) {
            IOException ioEx = new IOException("Cannot generate a temporary directory name.");
            ioEx.setStackTrace(ex.getStackTrace());
            throw ioEx;
        }
    }

}
