/*
 * Selected-event listener that the catalog attaches to each step button. It makes that button's
 * entry the selection of the catalog's shared selection model.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepButtonSelectionListener implements ActionListener {

  final ProtocolStepButton button;
  final ProtocolStepCatalogPanel panel;

  StepButtonSelectionListener(ProtocolStepCatalogPanel panel, ProtocolStepButton button) {
    this.panel = panel;
    this.button = button;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    panel.selectionManager.setSelected(button.getStep());
  }

}
