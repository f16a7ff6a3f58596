/*
 * Action handler behind the check-for-update menu item: each action opens a new update dialog,
 * parented to the main frame resolved from the triggering event.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.CheckForUpdateDialog;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class CheckUpdateHandler extends AbstractActionHandler {

  final RemoteFrameExtender extender;

  CheckUpdateHandler(final RemoteFrameExtender extender) {
    this.extender = extender;
  }

  @Override
  public void executeAction(ActionEvent e) {
    CheckForUpdateDialog dialog = new CheckForUpdateDialog(ActionUtil.getMainframeFrame(e));
    dialog.display();
  }
}
