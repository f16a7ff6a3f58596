/*
 * Refresh callback for a step button that re-applies the border from the entry's current active
 * flag.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.Refreshable;

class StepButtonCallback implements Refreshable {

  final ProtocolStepButton controller;

  StepButtonCallback(ProtocolStepButton controller) {
    this.controller = controller;
  }

  @Override
  public void refresh() {
    controller.applySelection(controller.step.isActive());
  }

}
