/*
 * Handles the CLOSE-WINDOW command by looking up the image frame that the event belongs to and
 * hiding it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class CloseWindowAction extends AbstractActionHandler
{
    final ImageEditorMenu owner;
    CloseWindowAction(ImageEditorMenu imageeditormenu)
    {
        super();
        owner = imageeditormenu;
    }

    @Override
    public void executeAction(ActionEvent actionevent)
    {
        assert actionevent.getActionCommand().equals("CLOSE-WINDOW");

        // The cast throws ClassCastException if the looked-up frame is not a BaseImageFrame.
        BaseImageFrame imageframe = (BaseImageFrame)EventFrameLookup.getMainframeFrame(actionevent);
        imageframe.hideFrame();
    }
}
