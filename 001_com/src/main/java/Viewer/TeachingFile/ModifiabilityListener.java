package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;

import MelvaVo.TeachingCaseLoadEvent;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.EventObject;

/**
 * When a case is loaded, enables the edit action if the
 * current user may modify the case.
 */
class ModifiabilityListener implements EventListener
{
    final ViewingFrame frame;
    final EditTeachingCaseFeature feature;
    
    ModifiabilityListener(EditTeachingCaseFeature feature, ViewingFrame frame)
    {
        this.feature = feature;
        this.frame = frame;
    }
    
    public void eventReceived(EventObject evt)
    {
        // Other event types are ignored, even though the listener is registered only for load
        // events.
        if (!(evt instanceof TeachingCaseLoadEvent)) {
            // ignore this event
        } else {
            TeachingCase teachingCase = ((TeachingCaseLoadEvent)evt).getTeachingCase();
            String userName = frame.getSession().getUsername();
            // The edit item follows the loaded case's modifiability for the current session user,
            // enabled or disabled.
            feature.editAction.setEnabled(teachingCase.isModifiableBy(userName));
        }
    }
}
