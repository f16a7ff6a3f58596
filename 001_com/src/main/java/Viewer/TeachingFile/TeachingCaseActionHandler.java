/*
 * Routes action events to the controller of the case editor frame that raised them, and picks the
 * controller call by comparing the action command with four fixed strings.
 */
package Viewer.TeachingFile;

import MelvaVo.EventFrameLookup;

import java.awt.event.ActionEvent;

public class TeachingCaseActionHandler extends Viewer.Handler.AbstractActionHandler
{

    @Override
    public void executeAction(ActionEvent e)
    {
        TeachingCaseController mgr = ((CaseEditorFrame)EventFrameLookup.getMainframeFrame(e)).getController();
        // A command that matches none of the four strings does nothing.
        if(e.getActionCommand().equals("REMOVE_TEACHING_CASE_IMAGE"))
            mgr.addCurrentImage();
        else
        if(e.getActionCommand().equals("REMOVE_ALL_TEACHING_CASE_IMAGES"))
            mgr.requestClearCase();
        else
        if(e.getActionCommand().equals("CLEAR_TEACHING_CASE"))
            mgr.save();
        else
        if(e.getActionCommand().equals("SEND_TEACHING_CASE_TO_PACS"))
            mgr.saveKeyImages(false);
    }
}
