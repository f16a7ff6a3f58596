package MelvaVo;

import Viewer.Event.MainframeEvent;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * When the main frame closes, its MPR layouts are dropped and the extender stops listening to it.
 */
class WindowFrameListener implements WorkflowContextConsumer
{
    final AdvancedVisualizationFrameExtender owner;
    final ViewerFrame2 mainframe;

    WindowFrameListener( AdvancedVisualizationFrameExtender owner , ViewerFrame2 mainframe )
    {
        this.owner = owner;
        this.mainframe = mainframe;
    }

    @Override
    public void accept( ViewerFrame2 closedFrame )
    {
        owner.mprLayout.unregister( mainframe );
        mainframe.removeEventListener( MainframeEvent.class , owner.mainframeListener );
    }
}
