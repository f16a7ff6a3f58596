/*
 * Builds a new AboutDialogHandler tied to the given frame each time createHandler is called; the
 * factory itself holds no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AboutDialogHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class AboutDialogHandlerFactory implements ActionHandlerFactory {
  AboutDialogHandlerFactory() {}

  @Override
  public ActionHandler createHandler(
      BaseViewerFrame baseviewerframe) {
    return new AboutDialogHandler(baseviewerframe);
  }
}
