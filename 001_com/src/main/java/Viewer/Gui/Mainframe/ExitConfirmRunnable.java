/*
 * Runnable that asks GUIExitHandler to confirm an application exit, passing false.
 */
package Viewer.Gui.Mainframe;

import Viewer.Handler.GUIExitHandler;

class ExitConfirmRunnable implements Runnable {
    final ConnectionHandler owner;

    ExitConfirmRunnable(ConnectionHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        GUIExitHandler.confirmExit(false);
    }
}
