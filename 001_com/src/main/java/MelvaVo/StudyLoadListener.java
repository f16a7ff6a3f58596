/*
 * On each settings refresh, recalculates the controller's item enablement for the frame's active
 * image set.
 */
package MelvaVo;

class StudyLoadListener
  implements Refreshable
{
  final GeAwController controller;

  StudyLoadListener(GeAwController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onRefresh() {
    controller.refresh(controller.mainframe.getActiveImageSet());
  }
}
