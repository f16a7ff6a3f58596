package MelvaVo;

import Viewer.Event.MainframeEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * When the main frame closes, its MPR layouts are dropped and the extender stops listening to it.
 */
class WindowFrameListener implements WorkflowContextConsumer
{
    final AdvancedVisualizationFrameExtender owner;
    final ViewingFrame mainframe;

    WindowFrameListener( AdvancedVisualizationFrameExtender owner , ViewingFrame mainframe )
    {
        this.owner = owner;
        this.mainframe = mainframe;
    }

    @Override
    public void accept( ViewingFrame closedFrame )
    {
        owner.mprLayout.unregister( mainframe );
        mainframe.removeEventListener( MainframeEvent.class , owner.mainframeListener );
    }
}
