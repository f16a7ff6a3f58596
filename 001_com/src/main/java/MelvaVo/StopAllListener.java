/*
 * Removes finished tasks from the task registry when its action fires; the frame attaches it to
 * the Clear Complete button.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopAllListener implements ActionListener {
  final ViewerContext frame;

  StopAllListener(ViewerContext frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    frame.taskManager.removeDone();
  }
}
