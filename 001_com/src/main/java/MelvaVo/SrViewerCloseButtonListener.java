/*
 * Routes the viewer's close button to cancelLoading, which cancels any pending load and disposes
 * the viewer.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SrViewerCloseButtonListener
  implements ActionListener
{
  final SrViewer viewer;

  SrViewerCloseButtonListener(SrViewer viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    viewer.cancelLoading();
  }
}
