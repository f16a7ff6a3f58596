/*
 * Carries one matched session to the event thread, where it asks the command to close that
 * session's frames for the command's study target.
 */
package Viewer.Gui.Mainframe;

class CloseFrameRunnable implements Runnable {
    final Viewer.Session.ViewerSession frame;
    final CloseFramesCommand command;

    CloseFrameRunnable(CloseFramesCommand closeCommand, Viewer.Session.ViewerSession session) {
        command = closeCommand;
        frame = session;
    }

    @Override
    public void run() {
        command.closeMatchingFrames(frame, command.getLayoutTarget());
    }
}
