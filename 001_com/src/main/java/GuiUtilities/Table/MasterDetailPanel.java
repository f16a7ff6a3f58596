/*
 * Shows two sortable tables of DataModels in a vertical split pane, a master above a detail. Above
 * them is a status strip that holds an icon, a wrapping message area and optional action buttons.
 * Subclasses implement masterSelectionChange, which runs when the user settles a new master
 * selection and each time master rows are loaded. Both tables start with empty
 * MutableDataModelTableModel instances wrapped in TableSorter. setMasterTableModel and
 * setDetailTableModel then replace their contents in place and keep the previously selected
 * DataModels selected. The bordered containers are created in updateUI, which Swing calls from the
 * JPanel constructor, so they exist before guiInit fills them.
 */
package GuiUtilities.Table;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.StatusMessage;

import com.syrobex.datamodels.ModelProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class MasterDetailPanel extends JPanel {

	/**
	 * Same object as the mutable model inside the table's sorter, assigned by the matching
	 * set...TableModel method; it is null until then, so the selection getters return empty lists
	 * before any rows are loaded.
	 */
	protected DataModelTableModel mMasterTableModel;

	protected DataModelTableModel mDetailTableModel;

	/**
	 * Copies of the caller's arrays; entry i describes model column i and its preferred width.
	 */
	protected ColumnDescription[] mMasterColumns;

	protected ColumnDescription[] mDetailColumns;

	protected SortableTable mMasterTable;

	protected SortableTable mDetailTable;

	/**
	 * Bordered containers around each table, created lazily in updateUI because updateUI runs
	 * during the superclass constructor and must set their borders.
	 */
	private JComponent mMasterComponent;

	private JComponent mDetailComponent;

	private JLabel mDetailTableLabel;

	private JLabel mMasterTableLabel;

	private final JTextArea mMasterDetailTextArea;
	
	private final JLabel mMasterDetailIconLabel;
	
	private final SearchStatusPanel mSearchStatusPanel;
	
	private JSplitPane mSplitPane;

	/**
	 * True while buildTableModel repopulates a table, so the master selection listener ignores the
	 * events caused by clearing and reselecting rows.
	 */
	boolean mIsRestoringTheSelection;

	/**
	 * Kept so updateUI can rebuild the borders after a look-and-feel change; it is still null
	 * while the superclass constructor calls updateUI, and createBorder maps that null to an empty
	 * title.
	 */
	private final String mMasterTitle;

	private final String mDetailTitle;

	/**
	 * Wraps each property in a ColumnDescription with a fixed width of 50. The status panel, text
	 * area and icon label are created before init because guiInit adds them to the layout.
	 */
	public MasterDetailPanel(String masterTitle, ModelProperty[] masterProperties, 
			String detailTitle, ModelProperty[] detailProperties) {
		mMasterTitle = masterTitle;
		mDetailTitle = detailTitle;
		
		mSearchStatusPanel = new SearchStatusPanel();
		mMasterDetailTextArea = createMasterDetailTextArea();
		mMasterDetailIconLabel = new JLabel();

		ColumnDescription[] columnDetails = new ColumnDescription[detailProperties.length];
		for (int i = 0; i < detailProperties.length; ++i) {
			columnDetails[i] = new ColumnDescription(detailProperties[i], 50);
		}

		ColumnDescription[] masterColumnDetails = new ColumnDescription[masterProperties.length];
		for (int i = 0; i < masterProperties.length; ++i) {
			masterColumnDetails[i] = new ColumnDescription(masterProperties[i], 50);
		}

		init(masterTitle, masterColumnDetails, detailTitle, columnDetails);
	}
	
	public MasterDetailPanel(String masterTitle, ColumnDescription[] masterColumns, String detailTitle,
			ColumnDescription[] detailColumns) {
		mMasterTitle = masterTitle;
		mDetailTitle = detailTitle;
		
		mSearchStatusPanel = new SearchStatusPanel();
		mMasterDetailTextArea = createMasterDetailTextArea();
		mMasterDetailIconLabel = new JLabel();
		
		init(masterTitle, masterColumns, detailTitle, detailColumns);
	}

	/**
	 * Turns each Action into a JButton placed after the message area in the strip above the
	 * tables; every element must be an Action, or the loop throws ClassCastException.
	 */
	public void addDicomSearchPaneActions(List actionList) {
		for (Action action : (List<Action>) actionList) {
			mSearchStatusPanel.addDetailPanelButton(new JButton(action));
		}
	}

	/**
	 * Copying the arrays means later changes to the caller's arrays do not touch the columns the
	 * tables were built from; the copies must exist before guiInit reads them.
	 */
	private void init(String masterTitle, ColumnDescription[] masterColumns, 
			String detailTitle, ColumnDescription[] detailColumns)
	{
		mMasterColumns = masterColumns.clone();
		mDetailColumns = detailColumns.clone();
		guiInit(masterTitle, detailTitle);
	}

	/**
	 * Rebuilds the master table with its current rows but the new columns.
	 */
	public void setMasterColums(ColumnDescription[] masterColumns) {
		mMasterColumns = masterColumns.clone();
		setColumns(mMasterTable, mMasterColumns);
	}

	public void setDetailColumns(ColumnDescription[] detailColumns) {
		mDetailColumns = detailColumns.clone();
		setColumns(mDetailTable, mDetailColumns);
	}

	/**
	 * Reads the current rows back from the underlying model so the data survives the column
	 * change. SortableTable.setModel wraps the new model in a fresh sorter, and widths are applied
	 * only afterwards because the column model holds the new columns only once the model is set.
	 */
	private void setColumns(SortableTable table, ColumnDescription[] columns) {
		List allRows = getModelFromTable(table).getAllRows();
		table.setModel(new MutableDataModelTableModel(allRows, extractModelProperties(columns)));
		setPreferredWidths(columns, table);
	}

	/**
	 * Sets the list of DataModels as the model of the master table.
	 */
	public void setMasterTableModel(List rows) {
		mMasterTableModel = buildTableModel(rows, mMasterTable);
	}

	/**
	 * Sets the list of DataModels as the model of the detail table.
	 */
	public void setDetailTableModel(List rows) {
		// Loading new detail rows also hides any message shown under the detail table.
		mDetailTableModel = buildTableModel(rows, mDetailTable);
		clearDetailTableMessage();
	}

	public void setDetailTableMessage(String msg) {
		setDetailTableMessage(new StatusMessage(msg));
	}

	public void setDetailTableMessage(StatusMessage msg) {
		setTableMessage(mDetailTableLabel, msg);
	}

	public void clearDetailTableMessage() {
		mDetailTableLabel.setText("");
		mDetailTableLabel.setVisible(false);
	}

	public void setMasterTableMessage(String msg) {
		setMasterTableMessage(new StatusMessage(msg));
	}

	public void setMasterTableMessage(StatusMessage msg) {
		setTableMessage(mMasterTableLabel, msg);
	}

	public void clearMasterTableMessage() {
		mMasterTableLabel.setText("");
		mMasterTableLabel.setVisible(false);
	}

	/**
	 * Shows the message's text and icon in the strip above the tables.
	 */
	public void setPanelMessage(StatusMessage msg) {
		setMasterDetailMessage(msg);
	}

	public void clearPanelMessage() {
		mMasterDetailTextArea.setText("");
		mMasterDetailTextArea.setVisible(false);
	}

	/**
	 * The label stays visible below its table until the matching clear method hides it.
	 */
	private void setTableMessage(JLabel tableLabel, StatusMessage statusMessage) {
		tableLabel.setText(statusMessage.getStatus());
		tableLabel.setIcon(statusMessage.getIcon());
		tableLabel.setVisible(true);
	}

	private void setMasterDetailMessage(StatusMessage statusMessage) {
		mMasterDetailTextArea.setText(statusMessage.getStatus());
		
		ImageIcon icon = statusMessage.getIcon();
		mMasterDetailIconLabel.setIcon(icon);

		mMasterDetailTextArea.setVisible(true);
	}

	/**
	 * Replaces the table's rows in place instead of installing a new model, so the sorter and
	 * column setup stay. It records the selected DataModels, clears and refills the model, then
	 * maps each recorded DataModel through List.indexOf to its new model index and through the
	 * sorter to a view row. For example, if A was selected and the new rows A, B, C are sorted
	 * descending, view rows are C, B, A; model index 0 maps to view row 2, which is reselected.
	 * DataModels no longer present are dropped.
	 */
	private DataModelTableModel buildTableModel(List rows, SortableTable table) {
		MutableDataModelTableModel tableModel = getModelFromTable(table);
		List previousSelectedRows = new ArrayList();
		if (tableModel != null) {
			previousSelectedRows = getSelectedRows(table, tableModel);
		}

		// Set before the clear so the listener ignores the deselection that removing all rows
		// causes.
		mIsRestoringTheSelection = true;
		tableModel.clear();
		tableModel.addRows(0, rows);

		// Marking the reselection as adjusting makes the listener skip each intermediate change.
		// The final event fired when adjusting is set back to false is also ignored, because the
		// restoring flag is still true at that point.
		table.getSelectionModel().setValueIsAdjusting(true);
		// The model is always a TableSorter, because SortableTable wraps every model it is given;
		// the sorter supplies the view-to-model mapping.
		TableSorter tableSorter = (TableSorter) table.getModel();

		if (previousSelectedRows.size() > 0)
			DataModelTableModel.selectData(table, previousSelectedRows, tableModel.getAllRows(),
					tableSorter);

		table.getSelectionModel().setValueIsAdjusting(false);
		mIsRestoringTheSelection = false;

		/*
		 * Forces the master table listeners to run.
		 */
		if (table == mMasterTable) masterSelectionChange(getMasterSelections());

		// The returned model is the instance the table already holds, so the field keeps pointing
		// at the live model.
		return tableModel;
	}

	/**
	 * Unwraps the sorter and returns null when the wrapped model is not a
	 * MutableDataModelTableModel.
	 */
	private MutableDataModelTableModel getModelFromTable(SortableTable table) {
		TableModel tm = ((TableSorter) table.getModel()).getTableModel();
		if (tm == null || !(tm instanceof MutableDataModelTableModel)) return null;
		return (MutableDataModelTableModel) tm;
	}

	/**
	 * Receives the selected master DataModels in model order; the collection can be empty.
	 */
	public abstract void masterSelectionChange(Collection selectedRows);

	/**
	 * Fires listeners. To be used when the underlying data in a master model row is
	 * changed.
	 */
	public void masterTableModelChanged() {
		// Runs the subclass hook before the update notice, then reports only the first selected
		// row as updated.
		masterSelectionChange(getMasterSelections());

		int selectedRow = mMasterTable.getSelectedRow();

		mMasterTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
	}

	/* GUI Setup */

	/**
	 * Creates the GUI panel.
	 */
	private void guiInit(String masterTableTitle, String detailTableTitle) {
		// The status strip sits in grid row 0 and stretches horizontally only, while the split
		// pane in row 1 takes all spare space; a resize weight of 0.5 shares extra height evenly
		// between master and detail.
		mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mSplitPane.setOneTouchExpandable(true);
		mSplitPane.setContinuousLayout(true);
		mSplitPane.setDividerLocation(-1);
		mSplitPane.setResizeWeight(0.5);

		mDetailTableLabel = new JLabel();
		mDetailTableLabel.setVisible(false);
		mMasterTableLabel = new JLabel();
		mMasterTableLabel.setVisible(false);

		setLayout(new GridBagLayout());

		GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setLocation(0, 0);

		// The message area is added first, so it takes column 0 of the strip and any buttons added
		// later land to its right.
		mSearchStatusPanel.addStatusPanel(createDetailLabelPanel());

		add(mSearchStatusPanel, builder
			.setAnchor(GridBagConstraints.WEST)
			.setInsets(0, 7, 6, 0)
			.setLocation(0, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 1d, 0d)
			.getConstraints());

		// Both table panels read the column arrays set by init and fill containers that updateUI
		// already created.
		mSplitPane.add(getMasterTablePanel(masterTableTitle), JSplitPane.TOP);
		mSplitPane.add(getDetailTablePanel(detailTableTitle), JSplitPane.BOTTOM);

		add(mSplitPane, builder
			.setLocation(0, 1)
			.setFill(GridBagConstraints.BOTH, 1d, 1d)
			.getConstraints());
	}

	/**
	 * Icon in column 0 and text in column 1, both stretched horizontally.
	 */
	private JPanel createDetailLabelPanel() {
		GridBagBuilder builder = new GridBagBuilder()
				.setSize(1, 1)
				.setFill(GridBagConstraints.HORIZONTAL, 1d, 0d);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(mMasterDetailIconLabel, builder
			.setLocation(0, 0)
			.getConstraints());
		
		panel.add(mMasterDetailTextArea, builder
			.setLocation(1, 0)
			.setInsets(0, 7, 0, 0)
			.getConstraints());
		
		return panel;
	}

	/**
	 * Not editable, transparent and word-wrapping, so it reads like a multi-line label; it starts
	 * hidden until a panel message is set.
	 */
	private JTextArea createMasterDetailTextArea() {
		JTextArea field = new JTextArea();
		field.setWrapStyleWord(true);
		field.setLineWrap(true);
		field.setEditable(false);
		field.setOpaque(false);
		field.setVisible(false);
		return field;
	}

	/**
	 * Creates the master table panel with a border and title. Also adds a
	 * selection listener to the table's selection model that reports master
	 * selection changes.
	 */
	private Component getMasterTablePanel(String masterTableTitle) {
		ModelProperty[] properties = extractModelProperties(mMasterColumns);
		mMasterTable = new SortableTable(new MutableDataModelTableModel(new ArrayList(), properties));
		setPreferredWidths(mMasterColumns, mMasterTable);

		// Reacts only to settled user changes: events during an adjusting selection and events
		// during buildTableModel are skipped, so the hook runs once per final selection.
		mMasterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;
				if (mIsRestoringTheSelection) return;
				
				masterSelectionChange(getMasterSelections());
			}
		});

		// Relies on mMasterComponent having been created by updateUI during construction.
		mMasterComponent.setBorder(createBorder(masterTableTitle));
		mMasterComponent.add(new JScrollPane(mMasterTable), BorderLayout.CENTER);
		mMasterComponent.add(mMasterTableLabel, BorderLayout.SOUTH);

		return mMasterComponent;
	}

	/**
	 * Indexes the column model by position, which matches because the table's model was built from
	 * the same descriptions in the same order.
	 */
	private void setPreferredWidths(ColumnDescription[] description, SortableTable table) {
		TableColumnModel cm = table.getTableHeader().getColumnModel();
		for (int i = 0; i < description.length; ++i) {
			cm.getColumn(i).setPreferredWidth(description[i].getColumnWidth());
		}
	}

	private ModelProperty[] extractModelProperties(ColumnDescription[] description) {
		ModelProperty[] ret = new ModelProperty[description.length];
		for (int i = 0; i < ret.length; ++i) {
			ret[i] = description[i].getColumnKey();
		}
		return ret;
	}

	/**
	 * Creates the detail table panel, and adds a border and title.
	 */
	private Component getDetailTablePanel(String detailTableTitle) {
		ModelProperty[] properties = extractModelProperties(mDetailColumns);
		mDetailTable = new SortableTable(new MutableDataModelTableModel(new ArrayList(), properties));
		setPreferredWidths(mDetailColumns, mDetailTable);

		mDetailComponent.setBorder(createBorder(detailTableTitle));
		mDetailComponent.add(new JScrollPane(mDetailTable), BorderLayout.CENTER);
		mDetailComponent.add(mDetailTableLabel, BorderLayout.SOUTH);

		return mDetailComponent;
	}

	/**
	 * Called when the UI of this panel is updated. Creates the master and
	 * detail containers if needed and refreshes their borders.
	 */
	public void updateUI() {
		// Runs from the JPanel constructor before this class's fields are assigned, and again on
		// each look-and-feel change. The null checks create the containers only on the first call,
		// and the borders are rebuilt every time so the theme colours are read again.
		super.updateUI();

		if (mMasterComponent == null) {
			mMasterComponent = new JPanel(new BorderLayout());
		}
		if (mDetailComponent == null) {
			mDetailComponent = new JPanel(new BorderLayout());
		}

		mMasterComponent.setBorder(createBorder(mMasterTitle));
		mDetailComponent.setBorder(createBorder(mDetailTitle));
	}

	/**
	 * Returns a List of selected rows in the table.
	 */
	private List getSelectedRows(SortableTable table, DataModelTableModel tableModel) {
		if (tableModel == null) return new ArrayList();

		int[] selectedRows = table.getSelectedUnderlyingModelRows();
		List selectedPatients = new ArrayList(selectedRows.length);
		for (int i = 0; i < selectedRows.length; i++)
			selectedPatients.add(tableModel.getRow(selectedRows[i]));
		return selectedPatients;
	}

	/**
	 * Returns a List of selected rows in the master table.
	 */
	public List getMasterSelections() {
		return getSelectedRows(mMasterTable, mMasterTableModel);
	}

	/**
	 * Returns a List of selected rows in the detail table.
	 */
	public List getDetailSelections() {
		return getSelectedRows(mDetailTable, mDetailTableModel);
	}

	/**
	 * Returns all rows of the master model.
	 */
	public List getMasterRows() {
		return mMasterTableModel.getAllRows();
	}

	/**
	 * Returns all rows of the detail model.
	 */
	public List getDetailRows() {
		return mDetailTableModel.getAllRows();
	}

	/**
	 * Return the sortable table in the master area of the pane.
	 */
	public SortableTable getMasterTable() {
		return mMasterTable;
	}

	/**
	 * Return the sortable table in the detail area of the pane.
	 */
	public SortableTable getDetailTable() {
		return mDetailTable;
	}

	/**
	 * Sets the title shown in the border of the master table.
	 */
	public void setMasterTitle(String title) {
		mMasterComponent.setBorder(createBorder(title));
	}

	/**
	 * Sets the title shown in the border of the detail table.
	 */
	public void setDetailTitle(String title) {
		mDetailComponent.setBorder(createBorder(title));
	}

	public void expandMasterTable() {
		// Put the divider so that the first panel is maximised.
		mSplitPane.setDividerLocation((int) mSplitPane.getPreferredSize().getHeight());
	}

	/**
	 * Null titles become empty strings so borders can be built during construction, before the
	 * titles are assigned.
	 */
	private Border createBorder(String tableTitle) {
		tableTitle = tableTitle == null ? "" : tableTitle;
		return GuiUtilities.getTitledBorder(tableTitle,
				ThemeUtils.getThemeColor("Group.Border.highlight", Color.ORANGE), 
				ThemeUtils.getThemeColor("Group.Border.shadow", Color.BLACK), 5);
	}
}
