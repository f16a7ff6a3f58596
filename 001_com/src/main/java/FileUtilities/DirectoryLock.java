/*
 * Gives a process an exclusive lock on a directory by taking an operating-system file lock on a
 * fixed lock file inside it. tryLock first checks a class-wide map from directory to a weak
 * reference of the live DirectoryLock, so a second request for the same directory in this JVM
 * returns null. Only then does it open and lock the file. The file gets a timestamped creation
 * line and an optional message, and release adds a release line, closes the file and drops the map
 * entry. A lock that is never released is released in finalize.
 */
package FileUtilities;

import DateUtilities.DateStringBuilder;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectoryLock
{
    private final static String LOCK_FILENAME = "imsdir.lck"; //$NON-NLS-N$ //$NON-NLS-1$

    /**
     * Keyed by File, whose equals compares path strings, so two spellings of one directory are
     * separate keys. Weak references let an unreleased lock be collected and finalized.
     */
    private static Map mDirectoryLockMap = new LinkedHashMap();

    private final File mDirectory;
    private final RandomAccessFile mLockHandle;
    private final FileLock mLock;
    /**
     * Stack trace of the code that created the lock, printed by finalize when the lock was never
     * released.
     */
    private final Throwable mCaller;

    public static synchronized DirectoryLock tryLock(
        final File iDirectory, final String iMessage)
        throws IOException
    {
        // Drops entries whose lock was collected, so the map and getLockedDirectories show only
        // live locks.
        removeNullEntries();

        if ((lookupDirectoryLock(iDirectory)) != null) {
            return null;
        }

        final DirectoryLock lock = tryFileLock(iDirectory, iMessage);
        if (lock == null) {
            return null;
        }

        mDirectoryLockMap.put(
            iDirectory, new WeakReference(lock));
        return lock;
    }

    static synchronized List getLockedDirectories()
    {
        removeNullEntries();

        // A copy, so callers can use it without holding the class monitor.
        return new ArrayList(mDirectoryLockMap.keySet());
    }

    static synchronized DirectoryLock lookupDirectoryLock(final File iDirectory)
    {
        final WeakReference ref = (WeakReference) mDirectoryLockMap.get(iDirectory);
        if (ref == null) {
            return null;
        }
        return (DirectoryLock) ref.get();
    }

    private static synchronized void removeLock(final File iDirectory)
    {
        mDirectoryLockMap.remove(iDirectory);
    }

    private static synchronized void removeNullEntries()
    {
        for (Iterator iter = mDirectoryLockMap.values().iterator(); iter.hasNext(); ) {
            final WeakReference lockRef = (WeakReference) iter.next();
            if (lockRef.get() == null) {
                iter.remove();
            }
        }
    }

    private static DirectoryLock tryFileLock(
        final File iDirectory, final String iMessage)
        throws IOException
    {
        if (iDirectory == null) {
            throw new IllegalArgumentException("Cannot lock non-directory: " + iDirectory); //$NON-NLS-1$
        }

        if (!iDirectory.isDirectory()) {
            throw new IOException("Could not get a lock, directory does not exist: " + iDirectory); //$NON-NLS-1$
        }

        final File lockFile = new File(iDirectory, DirectoryLock.LOCK_FILENAME);

        final RandomAccessFile lockHandle = new RandomAccessFile(lockFile, "rw"); //$NON-NLS-1$
        // Stays true on every path except success, so the handle is closed when the lock is busy
        // or any step throws. On success, ownership of the handle passes to the DirectoryLock.
        boolean closeLockFile = true;
        try {
            // Returns null when another process holds the lock; FileChannel throws
            // OverlappingFileLockException if this JVM already holds an overlapping lock on the
            // file.
            final FileLock lock = lockHandle.getChannel().tryLock();
            if ((lock == null) || (!lock.isValid())) {
                return null;
            }

            final DirectoryLock dirLock = new DirectoryLock(iDirectory, lockHandle, lock);

            dirLock.writeInitialMessage(iMessage);
            closeLockFile = false;
            return dirLock;
        }
        finally {
            if (closeLockFile) {
                lockHandle.close();
            }
        }
    }

    private DirectoryLock(
        final File iDirectory,
        final RandomAccessFile iLockHandle,
        final FileLock iLock)
    {
        mCaller = new Throwable("Synthetic Exception");

        mDirectory = iDirectory;
        mLockHandle = iLockHandle;
        mLock = iLock;
    }

    public File getDirectory()
    {
        return mDirectory;
    }

    /**
     * Closing the channel invalidates the FileLock, so this becomes false after release.
     */
    public boolean lockForDirectory(File iDirectory)
    {
        return (mLock.isValid()) && (mDirectory.equals(iDirectory));
    }

    public File getLockFile()
    {
        return new File(mDirectory, DirectoryLock.LOCK_FILENAME);
    }

    private void writeMessageLine(String iLine)
    {
        try
        {
            // writeBytes writes only the low byte of each char, and write failures are ignored.
            mLockHandle.writeBytes(iLine + FileOperations.LINE_SEPARATOR);
        }
        catch (IOException e)
        {
            // Ignore
        }
    }

    private void writeInitialMessage(final String iMessage)
    {
        try
        {
            // Truncates any text a previous holder left, so the file describes only the current
            // lock.
            mLockHandle.setLength(0L);
            writeMessageLine("# DirectoryLock generated at " + DateStringBuilder.getCurrentDateTimeIso()); //$NON-NLS-1$
            if (iMessage != null) {
                writeMessageLine("# " + iMessage); //$NON-NLS-1$
            }
        }
        catch (IOException e)
        {
            // Ignore
        }
    }

    public void release()
    {
        // Returns at once if the lock was already released, so a second call, including the one
        // from finalize, does nothing.
        if (!mLockHandle.getChannel().isOpen()) {
            return;
        }
        
        try {
            writeMessageLine("# DirectoryLock released at " + DateStringBuilder.getCurrentDateTimeIso()); //$NON-NLS-1$
            // Closing the file also releases the FileLock held through its channel.
            mLockHandle.close();
        } catch (IOException e) {
            DebugManager.getDefault().printException(
                "Error closing lock file " + this + ": " + e.toString(), e);
        }

        // The map entry is removed even when closing failed.
        removeLock(mDirectory);
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        // An open channel here means release was never called, so the creation context is logged
        // first.
        if (mLockHandle.getChannel().isOpen()) {
            final Debug debugManager = DebugManager.getDefault();
            debugManager.printException("Finalizing valid " + this //$NON-NLS-1$
                + ", created in following context", mCaller); //$NON-NLS-1$
        }

        release();

        super.finalize();
    }

    @Override
    public String toString()
    {
        return getClass().getName() + " for " + mDirectory + " [" + mLock + "]"; //$NON-NLS-N$~ //$NON-NLS-1$
    }
}
