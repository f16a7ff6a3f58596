/*
 * Handler behind the frame's show-extension action: each execution asks the extender's controller
 * to load the selected series of the extender's frame.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class OpenExtensionWindowAction
  extends AbstractActionHandler
{
  final ExtensionWindowExtender extender;

  OpenExtensionWindowAction(ExtensionWindowExtender extender)
  {
    this.extender = extender;
  }

  @Override
  public void executeAction(ActionEvent e)
  {
    extender.windowManager.loadSelectedSeries(extender.frame);
  }
}
