/*
 * Relays a monitor layout change to the step panel, which sends every consumer the current
 * layouts.
 */
package MelvaVo;

class StepPanelRefresher implements MonitorLayoutChangeListener {

  final ProtocolStepPanel controller;

  StepPanelRefresher(ProtocolStepPanel controller) {
    this.controller = controller;
  }

  @Override
  public void perform() {
    controller.notifyListeners();
  }

}
