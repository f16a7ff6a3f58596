/*
 * Supplies a new ThumbnailVisibilityHandler bound to the given frame each time a handler is
 * requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ThumbnailVisibilityHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ThumbnailVisibilityHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new ThumbnailVisibilityHandler(frame);
    }

}
