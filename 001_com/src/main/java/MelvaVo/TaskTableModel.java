/*
 * Table model over a list of task handles, one row per task. Each column comes from the fixed
 * COLUMNS list: its position there is the column index, and its column object pulls the cell value
 * out of a handle. The frame wraps this model in a TableSorter, so row indices here are model
 * rows, not view rows. setTasks swaps in a copy of the list and fires a full change, while
 * taskUpdated repaints only one row.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.viewer.taskmanagement.TaskHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class TaskTableModel extends AbstractTableModel {
  /**
   * Starts empty, so the table has zero rows until setTasks is first called.
   */
  private List tasks = Collections.EMPTY_LIST;

  private static final TaskColumn TYPE_COLUMN = new TypeColumn(String.class, "Type", 20);

  private static final TaskColumn ACTIVITY_COLUMN = new ResultColumn(String.class, "Activity", 15);

  private static final TaskColumn PROGRESS_COLUMN = new StatusColumn(TaskResult.class, "Progress", 100);

  private static final TaskColumn MESSAGE_COLUMN = new ProgressColumn(String.class, "Message", 250);

  private static final TaskColumn LAST_ACTIVE_COLUMN = new StartTimeColumn(Date.class, "Last Active", 75);

  private static final TaskColumn STARTED_COLUMN = new EndTimeColumn(Date.class, "Started", 75);
  
  private static final TaskColumn AE_TITLE_COLUMN = new PropertyColumn(String.class, "AE Title", 50);
  
  /**
   * This order fixes the column indices; the last entry, Started, is the column the frame sorts
   * on.
   */
  private static final List COLUMNS = Collections.unmodifiableList(Arrays.asList(new TaskColumn[] {
      ACTIVITY_COLUMN, TYPE_COLUMN, PROGRESS_COLUMN, MESSAGE_COLUMN, AE_TITLE_COLUMN,
        LAST_ACTIVE_COLUMN, STARTED_COLUMN }));

  /**
   * The indices must be model rows within range, or get throws; the result keeps the order of the
   * given indices.
   */
  public List getTasksAt(int[] underlyingRows) {
    List all = new ArrayList();
    for (int i = 0; i < underlyingRows.length; i++) 
      all.add(tasks.get(underlyingRows[i]));
    
    return all;
  }

  public int[] getColumnWidths() {
    int[] widths = new int[COLUMNS.size()];
    int count = 0;
    for (Iterator iter = COLUMNS.iterator(); iter.hasNext();)
      widths[count++] = ((TaskColumn) iter.next()).getIndex();
    return widths;
  }

  @Override
  public String getColumnName(int column) {
    return ((TaskColumn) COLUMNS.get(column)).getName();
  }

  @Override
  public Class getColumnClass(int column) {
    return ((TaskColumn) COLUMNS.get(column)).getType();
  }

  @Override
  public int getColumnCount() {
    return COLUMNS.size();
  }

  @Override
  public int getRowCount() {
    return tasks.size();
  }

  public Object getTask(int index) {
    return tasks.get(index);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    TaskHandle handle = (TaskHandle) tasks.get(rowIndex);
    return ((TaskColumn) COLUMNS.get(columnIndex)).extractValue(handle);
  }

  public void taskUpdated(TaskHandle update) {
    // The handle is found by equals; a handle that is not in the list is logged and ignored.
    int index = tasks.indexOf(update);
    if (index == -1) {
      Log.error("A status has been updated that wasn't in the the list!");
      return;
    }

    fireTableRowsUpdated(index, index);
  }

  public void setTasks(List tasks) {
    // Copies the list, so later changes to the caller's list cannot alter the rows without an
    // event being fired.
    this.tasks = new ArrayList(tasks);
    fireTableDataChanged();
  }

  public List getTaskList() {
    return new ArrayList(tasks);
  }
}
