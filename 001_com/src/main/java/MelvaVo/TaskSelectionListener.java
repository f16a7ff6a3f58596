/*
 * Updates the Stop button once the queue table's selection settles, skipping the events sent while
 * a selection is still being adjusted.
 */
package MelvaVo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TaskSelectionListener implements ListSelectionListener {
  final ViewerContext frame;

  TaskSelectionListener(ViewerContext frame) {
    this.frame = frame;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting())
      return;

    frame.updateStopButton();
  }
}
