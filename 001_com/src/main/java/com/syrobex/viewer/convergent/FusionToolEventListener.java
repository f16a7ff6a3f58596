/*
 * Rechecks dataset suitability on each event by starting a new SuitabilityWorker.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class FusionToolEventListener
    implements EventListener
{
    final FusionTool tool;

    FusionToolEventListener(FusionTool tool)
    {
        this.tool = tool;
    }

    @Override
    public void eventReceived(EventObject event)
    {
        // The current flag is captured before the worker starts, so done can tell whether the
        // result changed.
        final boolean wasSuitable = tool.suitable;
        new SuitabilityWorker(this, wasSuitable).execute();
    }
}
