/*
 * Feeds task-registry events into the queue table. Additions and removals replace the table's task
 * list at once. Property changes are merged into at most one pending repaint, which runs later on
 * the event thread.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;
import com.syrobex.viewer.taskmanagement.TaskListener;
import com.syrobex.viewer.taskmanagement.TaskProperty;
import com.syrobex.viewer.taskmanagement.TaskRegistry;

import java.util.List;

import javax.swing.SwingUtilities;

class TaskEventListener implements TaskListener {
  /**
   * Non-null while a TableRefreshRunnable is queued; that runnable resets it to null when it runs.
   */
  Runnable pendingRefresh;

  final TaskTableModel model;

  final ViewerContext frame;

  TaskEventListener(ViewerContext frame,
      TaskTableModel model) {
    this.frame = frame;
    this.model = model;
  }

  @Override
  public void onTaskChanged(TaskRegistry registry,
      TaskHandle handle, TaskProperty prop) {
    // Only changes to the AE title property or to internal properties trigger a refresh; changes
    // to any other property are ignored.
    if (!prop.equals(ViewerContext.AE_TITLE_PROPERTY)
            && !prop.isInternal())
      return;

    // If there's one queued up it's coming, no need to kick them
    if (pendingRefresh != null)
      return;

    pendingRefresh = new TableRefreshRunnable(this);

    SwingUtilities.invokeLater(pendingRefresh);
  }

  @Override
  public void onTaskAdded(TaskRegistry registry, List newList,
      TaskHandle newestTask) {
    frame.refreshTasks(model, newList);
  }

  @Override
  public void onTasksRemoved(TaskRegistry registry,
      List remaining, List added) {
    frame.refreshTasks(model, remaining);
  }
}
