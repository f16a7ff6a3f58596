/*
 * Queue-manager window that lists the tasks of a TaskRegistry in a sortable table, with a toolbar
 * to stop selected tasks or clear finished ones. The table's model is a TableSorter around a
 * TaskTableModel, so view rows and model rows differ and are translated through the sorter's
 * modelIndex wherever a selection is read or restored. Registry events reach the table through a
 * TaskEventListener, and each update keeps the selection by task identity. Selection changes
 * update the Stop button's label and enabled state.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableSorter;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.taskmanagement.TaskHandle;
import com.syrobex.viewer.taskmanagement.TaskListener;
import com.syrobex.viewer.taskmanagement.TaskProperty;
import com.syrobex.viewer.taskmanagement.TaskRegistry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

public class ViewerContext extends JFrame {
  private static final String STOP_LABEL = "Stop";

  final TaskRegistry taskManager;
  /**
   * Set in createTablePane; the listeners reach the sorter and the model through it.
   */
  SortableTable taskTable;
  private JButton stopButton;

  public ViewerContext(TaskRegistry taskManager) {
    this.taskManager = taskManager;
    buildLayout();
        
    // getWindowTitle may be overridden; by default it gives the fixed queue-manager title.
    setTitle(getWindowTitle());
  }

  private void buildLayout() {
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new GridBagLayout());

    GridBagBuilder layoutBuilder = new GridBagBuilder();
    JToolBar toolbar = createToolBar();
    getContentPane().add(toolbar, //
        layoutBuilder.setAnchor(
            GridBagConstraints.WEST).setFill(
            GridBagConstraints.NONE, 1, 0).getConstraints());

    JScrollPane tablePane = createTablePane();
    getContentPane().add(tablePane,
        layoutBuilder.setLocation(0, 1).setFill(
            GridBagConstraints.BOTH, 1, 1).getConstraints());

    getRootPane().setPreferredSize(new Dimension(800, 480));
  }

  private JScrollPane createTablePane() {
    TaskTableModel sortableModel = new TaskTableModel();
    taskTable = new SortableTable(sortableModel);
    // The listener is registered during construction, so registry events reach this model from
    // then on.
    taskManager.addListener(createTaskListener(sortableModel));
    taskTable.getSelectionModel().addListSelectionListener(
        new TaskSelectionListener(this));

    // Setup renderers
    taskTable.setDefaultRenderer(TaskResult.class,
        new ProgressCellRenderer());
    taskTable.setDefaultRenderer(Date.class, new DateCellRenderer(this));

    // Resize the columns following the one being resized
    taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

    // Set some stock column widths
    TableColumnModel cm = taskTable.getColumnModel();
    int[] widths = sortableModel.getColumnWidths();
    // Preferred widths come from the model in COLUMNS order, one per column.
    for (int i = 0; i < widths.length; i++)
      cm.getColumn(i).setPreferredWidth(widths[i]);

    JScrollPane tablePane = new JScrollPane(taskTable);

    // Sort descending on the last column
    ((TableSorter) taskTable.getModel()).setSortingStatus(sortableModel
        .getColumnCount() - 1, -1);

    return tablePane;
  }

  private TaskListener createTaskListener(
      TaskTableModel sortableModel) {
    return new TaskEventListener(this, sortableModel);
  }

  void refreshTasks(TaskTableModel sortableModel, List newlist) {
    // The selection is captured as task objects before setTasks fires a full data change, and is
    // then mapped onto the new view rows; tasks that left the list stay unselected.
    List selected = getSelectedTasks(taskTable, sortableModel);

    sortableModel.setTasks(newlist);

    restoreSelection(taskTable, selected, sortableModel.getTaskList(),
        (TableSorter) taskTable.getModel());
  }

  final void updateStopButton() {
    int[] selectedRows = getSelectedModelRows();
    TaskTableModel model = (TaskTableModel) ((TableSorter) taskTable
        .getModel()).getTableModel();
    List taskList = model.getTasksAt(selectedRows);
    // The button starts disabled and is enabled as soon as any selected task is cancellable.
    boolean disable = true;
    String name = null;
    for (Iterator iter = taskList.iterator(); iter.hasNext();) {
      TaskHandle handle = (TaskHandle) iter.next();

      if (handle.isCancellable())
        disable = false;

      if (!handle.isCancellable())
        continue;

      // The label names the type when all cancellable selected tasks share one label and falls
      // back to "Task" when the labels differ: two tasks labelled X give "Stop X", labels X and Y
      // give "Stop Task", and no cancellable task gives plain "Stop".
      if (name == null)
        name = handle.getType().getLabel();
      else if (!name.equals(handle.getType().getLabel()))
        name = "Task";
    }

    stopButton.setText(STOP_LABEL
        + (name != null ? (" " + name) : ""));
    stopButton.setEnabled(!disable);
  }

  List getSelectedTasks(SortableTable table,
      TaskTableModel sortableModel) {
    // A null model gives an empty list instead of failing.
    if (sortableModel == null)
      return new ArrayList();

    // These are underlying model rows, so they index the TaskTableModel directly.
    int[] underlying = table.getSelectedUnderlyingModelRows();
    List taskList = new ArrayList(underlying.length);
    for (int i = 0; i < underlying.length; i++)
      taskList.add(sortableModel.getTask(underlying[i]));
    return taskList;
  }

  /**
   * Reselects the given tasks after a model change; model must be the current task list in
   * model-row order, sized to match the sorter's rows.
   */
  public static void restoreSelection(JTable table, List selected,
      List model, TableSorter sorterModel) {
    // Calculate the row mapping for the new order to quickly map underlying
    // row to view row
    int[] indexToView = new int[model.size()];
    // Inverts the sorter's mapping: if view row 0 shows model row 2, indexToView[2] becomes 0.
    for (int i = 0; i < indexToView.length; i++)
      indexToView[sorterModel.modelIndex(i)] = i;

    // Now map everything back to the underlying model rows
    table.clearSelection();
    for (int i = 0; i < selected.size(); i++) {
      // Tasks are matched by equals in the new list, and those no longer present are skipped.
      int index = model.indexOf(selected.get(i));
      if (index != -1)
        table.addRowSelectionInterval(indexToView[index],
            indexToView[index]);
    }
  }

  private JToolBar createToolBar() {
    GridBagBuilder layoutBuilder = new GridBagBuilder();
    JToolBar toolbar = new JToolBar();
    toolbar.setRollover(true);
    toolbar.setFloatable(false);
    toolbar.setLayout(new GridLayout(1, 2));
    stopButton = new JButton(STOP_LABEL, IconLoader
        .loadIcon("stop.png"));
    stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
    stopButton.addActionListener(createStopListener());
    // Disabled until a selection that holds a cancellable task enables it.
    stopButton.setEnabled(false);
    toolbar.add(stopButton, layoutBuilder.setLocation(0, 0)
        .getConstraints());

    JButton clearButton = new JButton("Clear Complete", IconLoader
        .loadIcon("eraser.png"));
    clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
    clearButton.addActionListener(createClearListener());
    toolbar.add(clearButton, layoutBuilder.setLocation(1, 0)
        .getConstraints());

    return toolbar;
  }

  final int[] getSelectedModelRows() {
    int[] selectedRows = taskTable.getSelectedRows();
    TableSorter sorter = (TableSorter) taskTable.getModel();
    // Converts the selected view rows to model rows in place, so the returned array indexes the
    // TaskTableModel directly.
    for (int i = 0; i < selectedRows.length; i++)
      selectedRows[i] = sorter.modelIndex(selectedRows[i]);
    return selectedRows;
  }

  private ActionListener createClearListener() {
    return new StopAllListener(this);
  }

  private ActionListener createStopListener() {
    return new CancelSelectedListener(this);
  }

  /**
   * Returns the window title, by default the one from
   * {@link #getDefaultTitle}.
   */
  protected String getWindowTitle() {
    return getDefaultTitle();
  }

  /**
   * Returns the default titlebar title for this window.
   * 
   * @return the basic/default window title
   */
  protected String getDefaultTitle() {
    return "Queue Manager - MelvaVo";
  }
  
  public void onClose() {
    
  }
  
    /**
     * Changes to this property, like changes to internal properties, make TaskEventListener
     * repaint the table.
     */
    public static final TaskProperty AE_TITLE_PROPERTY = new TaskProperty(new ModelProperty(String.class,
            "AeTitle", 
            "AeTitle"));
}
