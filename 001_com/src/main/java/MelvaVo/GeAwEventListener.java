/*
 * Forwards viewer events to the controller once the integration is configured and its tool list is
 * loaded. Data-order events go to onEvent; image-view events refresh against the selected series
 * view.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Layout.DataOrderEvent;

import java.util.EventObject;

class GeAwEventListener
  implements EventListener
{
  final GeAwController controller;

  GeAwEventListener(GeAwController controller)
  {
    this.controller = controller;
  }

  @Override
  public void eventReceived(EventObject eo) {
    // Events that arrive before loading are dropped; ToolsLoadedListener rebuilds the menus once
    // the tools arrive.
    if ((!controller.isFeatureEnabled()) || (!controller.settings.isLoaded())) {
      return;
    }
    if (!((eo instanceof DataOrderEvent)) && (!(eo instanceof ImageViewHashEvent)))
    {
      return;
    }
    if ((eo instanceof DataOrderEvent))
    {
      controller.onEvent(eo);
    } else if ((eo instanceof ImageViewHashEvent))
      controller.refresh(controller.mainframe.getViewingArea().getSelectedSeriesView());
  }
}
