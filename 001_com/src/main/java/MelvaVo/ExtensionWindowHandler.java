/*
 * Toggle action handler bound to a ViewerFrameController owner; getDisplayAction returns null and
 * setEnabled does nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ToggleActionHandler;

class ExtensionWindowHandler
  extends ToggleActionHandler
{
  final ViewerFrameController owner;

  ExtensionWindowHandler(ViewerFrameController owner, ViewingFrame frame,
                         String menuType)
  {
    super(frame, menuType);
    this.owner = owner;
  }

  @Override
  public ScalableMenuItem getDisplayAction()
  {
    return null;
  }

  @Override
  public void setEnabled(boolean b)
  {
  }
}
