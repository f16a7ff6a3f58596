/*
 * Runs on the event thread, queued by TaskEventListener, and repaints every queue-table row while
 * keeping the user's selection.
 */
package MelvaVo;

import GuiUtilities.Table.TableSorter;

import java.util.List;

class TableRefreshRunnable implements Runnable {
  final TaskEventListener owner;

  TableRefreshRunnable(TaskEventListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // This is cleared first so that a task change arriving during this run queues a new refresh
    // instead of being dropped.
    owner.pendingRefresh = null;
    
    List selected = owner.frame.getSelectedTasks(owner.frame.taskTable, owner.model);
    owner.model.fireTableRowsUpdated(0, owner.model.getRowCount() - 1);
    ViewerContext.restoreSelection(owner.frame.taskTable, selected, owner.model.getTaskList(),
        (TableSorter) owner.frame.taskTable.getModel());
  }
}
