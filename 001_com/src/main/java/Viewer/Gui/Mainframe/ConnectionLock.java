/*
 * Lock holder for the temporary connection file. It is shared by default and exclusive when
 * constructed with true.
 */
package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;
import java.nio.channels.FileLock;

class ConnectionLock extends FileLockHolder {
    private final boolean exclusive;

    public ConnectionLock() throws FileNotFoundException {
        this(false);
    }

    public ConnectionLock(boolean exclusive) throws FileNotFoundException {
        super("connection");
        this.exclusive = exclusive;
    }

    @Override
    FileLock acquireLock(long timeout) {
        // The exclusive flag is inverted into the argument that AccessLock always sets to true.
        return ConnectionFile.tryLockWithTimeout(file, 0, 12, !exclusive, timeout);
    }
}
