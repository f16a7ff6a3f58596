/*
 * Implements ProgressMeter for an SrViewer by posting each reported fraction as a ProgressUpdater
 * through EventQueueUtilities.invokeNowOrLater, so the bar is updated on the event queue.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

class ProgressAdapter implements ProgressMeter
{
    final SrViewer owner;
    
    ProgressAdapter(SrViewer owner)
    {
        this.owner = owner;
    }
    
    public void advanceMeter(final double pct)
    {
        EventQueueUtilities.invokeNowOrLater(new ProgressUpdater(this, pct));
    }
}
