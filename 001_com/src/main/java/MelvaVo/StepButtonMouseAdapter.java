/*
 * Turns a press of any mouse button on a step button into that button's selected event, the same
 * as activate().
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StepButtonMouseAdapter extends MouseAdapter {

  final ProtocolStepButton controller;
  
  StepButtonMouseAdapter(ProtocolStepButton panel) {
    controller = panel;
  }

  @Override
  public void mousePressed(MouseEvent mouseevent) {
    controller.fireSelected();
  }

}
