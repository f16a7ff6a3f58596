/*
 * Re-applies the extender's current availability on every event received, so its action states and
 * tooltips are recomputed without changing layoutAvailable.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class LayoutChangeListener implements EventListener
{
    final AdvancedLayoutFrameExtender extender;

    LayoutChangeListener(AdvancedLayoutFrameExtender extender)
    {
        this.extender = extender;
    }

    @Override
    public void eventReceived(EventObject e)
    {
        extender.setEnabled(extender.layoutAvailable);
    }
}
