/*
 * Turns a window close into cancelLoading and stores the viewer's bounds in its controller each
 * time the window loses activation.
 */
package MelvaVo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SrViewerWindowListener
  extends WindowAdapter
{
  final SrViewer viewer;

  SrViewerWindowListener(SrViewer viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {
    viewer.cancelLoading();
  }

  @Override
  public void windowDeactivated(WindowEvent e)
  {
    viewer.controller.saveFrameBounds(viewer.getBounds());
  }
}
