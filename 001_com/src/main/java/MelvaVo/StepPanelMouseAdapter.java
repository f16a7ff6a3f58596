/*
 * Turns a press of any mouse button on a step definition view into that view's selected event for
 * its listeners.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StepPanelMouseAdapter extends MouseAdapter {

  final StepDefinitionView controller;
  
  StepPanelMouseAdapter(StepDefinitionView view) {
    controller = view;
  }

  @Override
  public void mousePressed(MouseEvent mouseevent) {
    controller.notifyListeners();
  }

}
