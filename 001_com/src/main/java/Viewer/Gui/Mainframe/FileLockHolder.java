/*
 * Base for named lock files. The constructor opens the temporary file read-write, tryLock stores
 * whatever the subclass's acquireLock returns, and unlock releases it.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public abstract class FileLockHolder {
    protected final RandomAccessFile file;
    protected FileLock lock;
    private String path;


    /**
     * Throws FileNotFoundException when the file cannot be opened, so every holder that exists has
     * an open file.
     */
    public FileLockHolder(String path) throws FileNotFoundException {
        this.path = path;
        File file = ConnectionFile.getTempFile(path);
        this.file = new RandomAccessFile(file, "rw");
    }

    public boolean tryLock(long timeout) {
        // Replaces any earlier lock reference. The method returns false when acquireLock returns
        // null.
        lock = acquireLock(timeout);

        return lock != null;
    }

    abstract FileLock acquireLock(long timeout);

    /**
     * Does nothing for a holder that never obtained a lock. A release failure is logged as a
     * warning and not thrown.
     */
    void unlock() {
        if (!isLocked()) {
            return;
        }

        try {
            lock.release();
        } catch (IOException e) {
            Log.warning("Unexpected exception while releasing lock: " + path);
        }
    }

    public boolean isLocked() {
        return lock != null;
    }


    public String getPath() {
        return path;
    }

}
