/*
 * Lock holder for the temporary access.lock file. It always passes true where ConnectionLock
 * passes its shared flag.
 */
package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;
import java.nio.channels.FileLock;

class AccessLock extends FileLockHolder {

    public AccessLock() throws FileNotFoundException {
        super("access.lock");
    }

    @Override
    FileLock acquireLock(long timeout) {
        return ConnectionFile.tryLockWithTimeout(file, 0, Integer.MAX_VALUE, true, timeout);
    }
}
