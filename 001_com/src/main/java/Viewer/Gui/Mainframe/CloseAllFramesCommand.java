/*
 * Asynchronous close request for every viewer frame of the matched session. It checks only the
 * shared session fields.
 */
package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;

class CloseAllFramesCommand extends CloseFramesCommand {
    final ConnectionHandler owner11;

    public CloseAllFramesCommand(ConnectionHandler handler, InitialisationParameters parameters) {
        super(handler, parameters);
        owner11 = handler;
    }

    @Override
    protected boolean isValid() {
        return hasRequiredFields();
    }

    @Override
    protected StudyOrderId getLayoutTarget() {
        // A null target turns off the study filter, so closeMatchingFrames takes every viewer
        // frame.
        return null;
    }

    @Override
    public String describe() {
        return "Request Close All Main Viewing Frames";
    }
}
