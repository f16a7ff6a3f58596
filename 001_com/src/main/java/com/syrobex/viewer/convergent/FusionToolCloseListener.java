/*
 * Closes its tool on every event it receives and ignores the event's content; FusionTool registers
 * it for workflow visibility events.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class FusionToolCloseListener
    implements EventListener
{
    final FusionTool tool;

    FusionToolCloseListener(FusionTool tool)
    {
        this.tool = tool;
    }

    @Override
    public void eventReceived(EventObject event)
    {
        tool.close();
    }
}
