/*
 * A ConnectionLock fixed to exclusive mode on the connection file.
 */
package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;

class ExclusiveConnectionLock extends ConnectionLock {

    public ExclusiveConnectionLock() throws FileNotFoundException {
        super(true);
    }
}
