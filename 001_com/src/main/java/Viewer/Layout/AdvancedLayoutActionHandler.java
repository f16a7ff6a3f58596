/*
 * Turns the ADVANCED-LAYOUT action command into a toggle of advanced layout management on the main
 * frame window found from the event.
 */
package Viewer.Layout;

import MelvaVo.EventFrameLookup;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

public class AdvancedLayoutActionHandler extends AbstractActionHandler
{
    private AdvancedLayoutFrameExtender extender;

    public AdvancedLayoutActionHandler(AdvancedLayoutFrameExtender extender)
    {
        this.extender = extender;
    }

    @Override
    public void executeAction(ActionEvent e)
    {
        // Any other command routed here is ignored.
        if (e.getActionCommand().equals("ADVANCED-LAYOUT"))
        {
            extender.toggleAdvancedLayout(EventFrameLookup.getMainframeWindow(e));
        }
    }
}
