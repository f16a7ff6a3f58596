/*
 * Switches a frame's status bar to an indeterminate progress with a loading text;
 * ViewingFrame.showLoadingStatus queues it on the event thread.
 */
package Viewer.Gui.Mainframe;

class LoadingStatusRunnable implements Runnable {
    final ViewingFrame frame;

    LoadingStatusRunnable(ViewingFrame owner) {
        frame = owner;
    }

    @Override
    public void run() {
        Viewer.Gui.Statusbar.MainFrameStatusBar statusBar = frame.getStatusBar();
        statusBar.setIndeterminate(true);
        statusBar.setProgressText("Loading...");
    }
}
