/*
 * Reacts once to the tool list finishing loading. It unregisters itself, sorts a copy of the
 * loaded tools, and rebuilds the controller's menus against the active image set.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Collections;

class ToolsLoadedListener
  implements ReadyListener
{
  final GeAwController controller;

  ToolsLoadedListener(GeAwController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onReady() {
    controller.settings.removeReadyListener(this);
    ArrayList toolList = new ArrayList(controller.settings.getLoadedItems());
    Collections.sort(toolList, GeAwServerAction.comparator);
    controller.rebuild(controller.mainframe.getActiveImageSet(), toolList);
  }
}
