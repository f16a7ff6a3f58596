/*
 * Undoes the controller's registrations when the frame closes. It removes the event listener from
 * the given frame and its session, and the refresh and ready listeners from the settings. It uses
 * the frame passed in, not the controller's stored frame.
 */
package MelvaVo;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;
import Viewer.Layout.DataOrderEvent;

class GeAwMainframeRegistration
  implements WorkflowContextConsumer
{
  final GeAwController controller;

  GeAwMainframeRegistration(GeAwController controller)
  {
    this.controller = controller;
  }

  @Override
  public void accept(ViewingFrame frame) {
    frame.removeEventListener(ImageViewHashEvent.class, controller.eventListener);
    frame.getSession().removeEventListener(DataOrderEvent.class, controller.eventListener);
    controller.settings.removeRefreshListener(controller.studyListener);
    controller.settings.removeReadyListener(controller.layoutListener);
  }
}
