/*
 * Action handler that, when fired, first toggles whether the frame's tool bar floats and then adds
 * the frame's status bar. It keeps a reference to the factory that created it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class MainframeActionHandler extends AbstractActionHandler
{

    @Override
    public void executeAction(final ActionEvent event)
    {
        frame.toggleToolBarFloating();
        frame.addStatusBar();
    }

    final BaseViewerFrame frame;

    final NestedHandlerFactory outer;

    MainframeActionHandler(final NestedHandlerFactory factory, final BaseViewerFrame frame)
    {
        outer = factory;
        this.frame = frame;
    }
}
