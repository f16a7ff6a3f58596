package MelvaVo;

/**
 * Forwards a monitor panel's change signal so the step panel re-sends its step list.
 */
class StepPanelRefresher implements Action2 {

  final ProtocolStepPanel controller;

  StepPanelRefresher(ProtocolStepPanel controller) {
    this.controller = controller;
  }

  @Override
  public void perform() {
    controller.notifyListeners();
  }

}
