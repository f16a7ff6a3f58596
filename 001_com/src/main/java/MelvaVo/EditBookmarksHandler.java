/*
 * Action handler for the edit-bookmarks menu item: it fetches the single bookmark frame instance,
 * centers it over the extender's viewer frame, then shows it and raises it to the front.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Handler.AbstractActionHandler;

import com.syrobex.viewer.launcher.ServerBookmarkFrame;

import java.awt.event.ActionEvent;

class EditBookmarksHandler extends AbstractActionHandler {

  final RemoteFrameExtender extender;

  EditBookmarksHandler(final RemoteFrameExtender extender) {
    this.extender = extender;
  }

  @Override
  public void executeAction(ActionEvent e) {
    ServerBookmarkFrame serverFrame = ServerBookmarkFrame.getInstance();
    GuiUtilities.centerWindowOnParent(extender.frame, serverFrame);
    serverFrame.show();
    serverFrame.toFront();
  }
}
