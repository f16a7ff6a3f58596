/*
 * Runnable that DicomFileLoadTask posts to the Swing event thread. It logs the partial-load
 * warning to the central error reporter under the listener's session.
 */
package Viewer.Load;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;

class PartialWarningTask implements Runnable {
    
    final String        message;
    final DicomFileLoadTask owner;
    
    PartialWarningTask(final DicomFileLoadTask caller, final String message) {
        this.owner = caller;
        this.message = message;
    }
    
    public void run() {
        ViewerSession session = owner.listener.getSession();
        CentralErrorReporter.getInstance().logMessage(session, message);
    }
    
}
