package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

/**
 * "TEXT-OVERLAY": shows or hides the text overlay of the frame's viewing area.
 */
final class TextOverlayHandler
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return event -> frame.getViewingArea().toggleOverlay();
    }

}
