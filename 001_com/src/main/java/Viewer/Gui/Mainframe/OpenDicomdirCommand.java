/*
 * Synchronous command that checks that a DICOMDIR index file exists and then hands it to the
 * connection handler for opening.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.File;

class OpenDicomdirCommand extends AbstractCommand {
    final File dicomdirFile;
    final ConnectionHandler owner;

    public OpenDicomdirCommand(ConnectionHandler handler, File file) {
        super();
        owner = handler;
        this.dicomdirFile = file;
    }

    @Override
    public void execute() {
        super.execute();
        // A file that does not exist is only logged at debug level; no error reaches the caller.
        if (dicomdirFile.exists()) {
            Log.debug("DICOMDIR index file[" + dicomdirFile + "]");
            owner.openDicomDir(dicomdirFile);
        } else {
            Log.debug("DICOMDIR index file[" + dicomdirFile + "] cannot be found");
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Open DICOMDIR";
    }
}
