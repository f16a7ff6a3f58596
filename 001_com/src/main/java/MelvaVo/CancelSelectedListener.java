/*
 * Cancels each task selected in the queue table when its action fires; the frame attaches it to
 * the Stop button.
 */
package MelvaVo;

import GuiUtilities.Table.TableSorter;

import com.syrobex.viewer.taskmanagement.TaskHandle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

class CancelSelectedListener implements ActionListener {
  final ViewerContext frame;

  CancelSelectedListener(ViewerContext frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The table's model is a TableSorter, so it is unwrapped to reach the TaskTableModel, and the
    // selected view rows are first mapped to model rows.
    TaskTableModel model = (TaskTableModel) ((TableSorter) frame.taskTable.getModel()).getTableModel();
    List tasks = model.getTasksAt(frame.getSelectedModelRows());
    for (Iterator iter = tasks.iterator(); iter.hasNext();) {
      TaskHandle handle = (TaskHandle) iter.next();
      handle.cancel();
    }
  }
}
