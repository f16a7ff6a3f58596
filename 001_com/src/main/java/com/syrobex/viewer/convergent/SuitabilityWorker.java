/*
 * Checks in the background whether the tool's frame has an eligible dataset. Then, on the event
 * thread, it stores the answer in FusionTool.suitable and calls updateState only if the answer
 * differs from the value seen when the event arrived.
 */
package com.syrobex.viewer.convergent;

import javax.swing.SwingWorker;

class SuitabilityWorker
    extends SwingWorker
{
    final boolean wasSuitable;
    final FusionToolEventListener listener;

    SuitabilityWorker(FusionToolEventListener listener, boolean wasSuitable)
    {
        super();
        this.listener = listener;
        this.wasSuitable = wasSuitable;
    }

    protected Boolean computeSuitability()
        throws Exception
    {
        return listener.tool.hasSuitableDataset(listener.tool.fusionContext);
    }

    @Override
    protected void done()
    {
        // If the check failed or was interrupted, get throws, the exception is dropped and the
        // flag keeps its old value.
        try {
            listener.tool.suitable = (Boolean) get();

            if (wasSuitable != listener.tool.suitable) {
                listener.tool.updateState();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected Object doInBackground()
        throws Exception
    {
        return computeSuitability();
    }
}
