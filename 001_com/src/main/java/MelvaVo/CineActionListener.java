/*
 * Forwards the cine toggle to playback: when the action fires, the shared action's selected state
 * is read and pushed into the extender's playback controller.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class CineActionListener extends AbstractActionHandler
{
    final CineFrameExtender extender;

    CineActionListener(CineFrameExtender extender)
    {
        this.extender = extender;
    }


    @Override
    public void executeAction(ActionEvent event)
    {
        Boolean isCineOn = (Boolean)extender.cineAction.getValue(Action.SELECTED_KEY);
        extender.playbackControl.setCineEnabled(isCineOn);
    }
}
