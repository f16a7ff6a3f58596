package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * The frame shows its series anew: the MPR layouts built on the series shown before are
 * deactivated.
 */
class MainframeEventListener implements EventListener
{
    final AdvancedVisualizationFrameExtender owner;

    MainframeEventListener( AdvancedVisualizationFrameExtender owner )
    {
        this.owner = owner;
    }

    @Override
    public void eventReceived( EventObject event )
    {
        owner.mprLayout.deactivateAll( owner.mainframe );
    }
}
