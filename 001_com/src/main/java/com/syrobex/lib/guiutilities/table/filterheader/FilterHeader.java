/*
 * Table header that puts a per-column filter editor inside each filterable column's header cell
 * and keeps the chosen filter values in that column's header value. The constructor indexes the
 * supplied editors and renderers by column id. It wraps each filterable column's header value in a
 * FilterHeaderValue and hooks each editor's filter listener, so a change rewrites the header value
 * and is passed on to registered FilterHeaderListeners. A left press inside a cell's editor area,
 * routed here by FilterHeaderUI, adds the editor component as a child that the inner layout
 * manager places; stopping or cancelling the editor removes it. The editing methods, the layout
 * manager and the UI share mEditingColumnViewIndex and mCurrentHeaderEditorComponent, which are -1
 * and null whenever no editor is open.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.FilterableJXTable;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTableHeader;

public class FilterHeader extends JXTableHeader {

	/**
	 * Passed as the row argument of getTableCellEditorComponent, because the editor sits in the
	 * header rather than in a table row.
	 */
	private static final int HEADER_ROW = -10;
	/**
	 * Receivers of filter changes from any editor, notified in the order they were added; a
	 * listener added twice is notified twice.
	 */
	private List mFilterHeaderListeners = new ArrayList();
	/**
	 * One listener shared by all editors and attached only to the editor that is open, so stop and
	 * cancel events come from that editor alone.
	 */
	private final CellEditorListener mHeaderEditorListener;
	/**
	 * Maps column id to FilterHeaderEditor; its keys decide which columns are filterable.
	 */
	private final Map mHeaderEditorMap;
	/**
	 * Maps column id to FilterHeaderCellRenderer; it is built from the same map as the editors, so
	 * a column has a renderer exactly when it has an editor.
	 */
	private final Map mHeaderRendererMap;
	/**
	 * View (not model) index of the column being edited, or -1 when no editor is open; the stop
	 * listener and the layout manager read it.
	 */
	int mEditingColumnViewIndex;
	private FilterHeaderEditor mCurrentHeaderEditor;
	/**
	 * Component added to the header while editing and null otherwise; package visible because the
	 * layout manager and the UI's event reposting use it.
	 */
	Component mCurrentHeaderEditorComponent;
	private SortGestureRecognizer mSortGestureRecognizer;
	/**
	 * Maps column to TernarySortOrder; a click on a column mapped to NOT_SORTABLE does not sort.
	 */
	final Map mSortOrders;

	/**
	 * editors maps each FilterHeaderEditor to its FilterHeaderCellRenderer. setTable must come
	 * before installColumnHeaders because column lookup goes through getTable(), and both maps
	 * must exist before the headers and listeners are installed.
	 */
	public FilterHeader(FilterableJXTable filterableTable, Map editors, Map sortOrders) {
		super(filterableTable.getColumnModel());
		mSortOrders = sortOrders;
		setLayout(new FilterHeaderLayoutManager());
		setTable(filterableTable);
		setReorderingAllowed(true);
		mEditingColumnViewIndex = -1;
		mCurrentHeaderEditor = null;
		mHeaderEditorListener = createHeaderEditorListener();
		mHeaderEditorMap = createHeaderEditorMap(editors);
		mHeaderRendererMap = createHeaderRendererMap(editors);
		installColumnHeaders();
		installHeaderListeners();
		setDefaultRenderer(new EnhancedColumnHeaderRenderer(this));
	}

	/**
	 * Keyed by each editor's own column id; if two editors report the same id, the one later in
	 * the map's iteration order replaces the earlier.
	 */
	private Map createHeaderEditorMap(Map map) {
		Map editorMap = Maps.newHashMap();
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			FilterHeaderEditor headerEditor = (FilterHeaderEditor) iter.next();
			editorMap.put(headerEditor.getColumnId(), headerEditor);
		}
		return editorMap;
	}

	private Map createHeaderRendererMap(Map map) {
		Map rendererMap = Maps.newHashMap();
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			FilterHeaderEditor editor = (FilterHeaderEditor) iter.next();
			FilterHeaderCellRenderer renderer = (FilterHeaderCellRenderer) map.get(editor);
			rendererMap.put(editor.getColumnId(), renderer);
		}
		return rendererMap;
	}

	public FilterableJXTable getTable() {
		return (FilterableJXTable) super.getTable();
	}

	/**
	 * Only columns in the renderer map get a renderer and a FilterHeaderValue; other columns keep
	 * their plain header value, which is why setColumnHeaderValue skips them through isFilterable.
	 */
	private void installColumnHeaders() {
		for (Iterator iter = mHeaderRendererMap.keySet().iterator(); iter.hasNext();) {
			GenericTableColumn column = (GenericTableColumn) iter.next();
			installColumnHeader(getColumnById(column));
		}
	}

	/**
	 * The current header value's text becomes the title and the filter starts empty; a null header
	 * value gives an empty title. A column with no mapped renderer gets a null header renderer, so
	 * the header's default renderer draws it.
	 */
	public void installColumnHeader(TableColumn tableColumn) {
		TableCellRenderer renderer = (TableCellRenderer) mHeaderRendererMap.get(tableColumn.getIdentifier());
		tableColumn.setHeaderRenderer(renderer);
		Object headerValue = tableColumn.getHeaderValue();
		FilterHeaderValue defaultValue =
			new FilterHeaderValue((headerValue != null) ? headerValue.toString() : "", Collections.EMPTY_LIST);
		tableColumn.setHeaderValue(defaultValue);
	}

	/**
	 * The header records the new values before telling listeners, so a listener that calls
	 * getFilterValues sees the new state.
	 */
	private void installHeaderListeners() {
		for (Iterator iter = getEditors().iterator(); iter.hasNext();) {
			FilterHeaderEditor editor = (FilterHeaderEditor) iter.next();
			editor.setFilterListener(new FilterHeaderListener() {

				public void filterValueChanged(FilterHeaderEvent event) {
					setColumnHeaderValue(event.getColumn(), event.getFilterValues());
					fireFilterValueChanged(event);
				}
			});
		}
	}

	/**
	 * Relies on the column's header value already being a FilterHeaderValue, as
	 * installColumnHeader sets it. The title is kept and only the list is replaced: title "Status"
	 * with ["Open"] becomes "Status" with ["Open", "Closed"]. Non-filterable columns are ignored.
	 */
	final void setColumnHeaderValue(GenericTableColumn column, List selectedValues) {
		if (!isFilterable(column)) {
			return;
		}
		TableColumn tableColumn = getColumnById(column);
		String headerTitle = ((FilterHeaderValue) tableColumn.getHeaderValue()).getHeaderTitle();
		FilterHeaderValue filterHeader = new FilterHeaderValue(headerTitle, selectedValues);
		tableColumn.setHeaderValue(filterHeader);
	}

	private FilterHeaderValue getColumnHeaderValue(GenericTableColumn column) {
		TableColumn tableColumn = getColumnById(column);
		return (FilterHeaderValue) tableColumn.getHeaderValue();
	}

	private TableColumn getColumnById(GenericTableColumn column) {
		return getTable().getColumnByIdentifier(column);
	}

	/**
	 * Runs on the caller's thread; a listener that throws stops the listeners after it from being
	 * notified.
	 */
	final void fireFilterValueChanged(FilterHeaderEvent event) {
		for (Iterator iter = mFilterHeaderListeners.iterator(); iter.hasNext();) {
			FilterHeaderListener listener = (FilterHeaderListener) iter.next();
			listener.filterValueChanged(event);
		}
	}

	public void addFilterHeaderListener(FilterHeaderListener filterListener) {
		mFilterHeaderListeners.add(filterListener);
	}

	/**
	 * On stop, the open editor's values are written into the header of the column at
	 * mEditingColumnViewIndex before the editor is removed, because removal resets that index to
	 * -1. On cancel the editor is removed and the header value stays as it was.
	 */
	private CellEditorListener createHeaderEditorListener() {
		return new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				FilterHeaderEditor editor = getCurrentHeaderEditor();
				if (editor != null) {
					int columnViewIndex = mEditingColumnViewIndex;
					GenericTableColumn column =
						(GenericTableColumn) getColumnModel().getColumn(columnViewIndex).getIdentifier();
					setColumnHeaderValue(column, editor.getFilterValues());
					removeHeaderEditor();
				}
			}

			public void editingCanceled(ChangeEvent e) {
				if (getCurrentHeaderEditor() != null) {
					removeHeaderEditor();
				}
			}
		};
	}

	/**
	 * An out-of-range view index, including -1 from a missed hit test, counts as not filterable
	 * instead of throwing.
	 */
	public boolean isFilterable(int columnViewIndex) {
		if (!isColumViewIndexValid(columnViewIndex)) {
			return false;
		}
		return isFilterable(getColumnIdentifier(columnViewIndex));
	}

	public boolean isFilterable(GenericTableColumn column) {
		return (lookupEditor(column) != null);
	}

	private FilterHeaderEditor lookupEditor(GenericTableColumn column) {
		return (FilterHeaderEditor) mHeaderEditorMap.get(column);
	}

	private Collection getEditors() {
		return mHeaderEditorMap.values();
	}

	/**
	 * Installs FilterHeaderUI, whose mouse handler starts header editing, between the inherited
	 * pre- and post-update renderer calls.
	 */
	public void updateUI() {
		TableCellRenderer renderer = preUpdateRendererUI();
		setUI(new FilterHeaderUI());
		postUpdateRendererUI(renderer);
		resizeAndRepaint();
	}

	/**
	 * Opens an editor from code by dispatching a synthetic left press 5 pixels inside the editor
	 * area, so it takes the same mouse path as a user click. Editor bounds at x=100, y=20 put the
	 * press at (105, 25). Returning true means the event was dispatched, not that the editor
	 * opened.
	 */
	public boolean editHeader(int columnViewIndex) {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!isColumViewIndexValid(columnViewIndex)) {
			DebugManager.getDefault().printTrace(
				"Column view position " + columnViewIndex + " is out of bounds. " + "Not editing the filter header.");
			return false;
		}
		if (lookupEditor(getColumnIdentifier(columnViewIndex)) == null) {
			return false;
		}
		Rectangle rect = getEditorBounds(columnViewIndex);
		long when = new Date().getTime();
		int x = rect.x + 5;
		int y = rect.y + 5;
		dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
		return true;
	}

	private boolean isColumViewIndexValid(int columnViewIndex) {
		return (columnViewIndex >= 0) && (columnViewIndex < getColumnModel().getColumnCount());
	}

	/**
	 * Called from the UI's mousePressed. An open editor must accept stopCellEditing first, or the
	 * new press is refused and the old editor stays open. The press must then fall inside the
	 * column's editor area, and the editor must accept the event. The editor is then prepared, its
	 * component is built, placed and added, and only after that is the stop listener attached and
	 * the index recorded.
	 */
	boolean editHeaderAt(int columnViewIndex, MouseEvent event) {
		if ((mCurrentHeaderEditor != null) && !mCurrentHeaderEditor.stopCellEditing()) {
			return false;
		}
		if (!shouldInitiateEditing(columnViewIndex, event)) {
			return false;
		}
		FilterHeaderEditor editor = lookupEditor(getColumnIdentifier(columnViewIndex));
		if (editor == null || !editor.isCellEditable(event)) {
			return false;
		}
		editor.prepareHeaderEditor(event);
		mCurrentHeaderEditorComponent = createHeaderEditorComponent(editor, columnViewIndex);
		mCurrentHeaderEditorComponent.setBounds(getEditorBounds(columnViewIndex));
		add(mCurrentHeaderEditorComponent);
		mCurrentHeaderEditorComponent.validate();
		setHeaderEditor(editor);
		mEditingColumnViewIndex = columnViewIndex;
		repaint();
		return true;
	}

	private GenericTableColumn getColumnIdentifier(int columnViewIndex) {
		if (!isColumViewIndexValid(columnViewIndex)) {
			return null;
		}
		return (GenericTableColumn) getTable().getColumnModel().getColumn(columnViewIndex).getIdentifier();
	}

	/**
	 * True from a successful editHeaderAt until the editor is removed.
	 */
	boolean isEditing() {
		return mCurrentHeaderEditor != null;
	}

	/**
	 * Only presses inside the editor band count, so a press elsewhere in the header cell is left
	 * for sorting or resizing.
	 */
	private boolean shouldInitiateEditing(int columnViewIndex, MouseEvent event) {
		if (!isFilterable(columnViewIndex)) {
			return false;
		}
		Rectangle editorRect = getEditorBounds(columnViewIndex);
		if (!editorRect.contains(event.getPoint())) {
			return false;
		}
		return true;
	}

	/**
	 * The horizontal extent comes from the column's header cell and the vertical extent from the
	 * renderer's preferred editor rectangle. A cell at x=100, width 80, with preferred y=20 and
	 * height 18, gives (100, 20, 80, 18). Throws if the column's renderer is not a
	 * FilterHeaderCellRenderer.
	 */
	final Rectangle getEditorBounds(int columnViewIndex) {
		Rectangle cellRect = getHeaderRect(columnViewIndex);
		TableCellRenderer renderer = getCellRenderer(columnViewIndex);
		if (!(renderer instanceof FilterHeaderCellRenderer)) {
			throw new IllegalStateException("All cellRenderers should be instanceof FilterHeaderCellRenderer");
		}
		FilterHeaderCellRenderer headerRenderer = (FilterHeaderCellRenderer) renderer;
		Rectangle preferredRect = headerRenderer.getPreferredEditorBounds();
		cellRect.y = preferredRect.y;
		cellRect.height = preferredRect.height;
		return cellRect;
	}

	/**
	 * Moves the shared stop and cancel listener from the old editor to the new one, so a closed
	 * editor no longer triggers removal; passing null detaches it without attaching it anywhere.
	 */
	private void setHeaderEditor(FilterHeaderEditor editor) {
		FilterHeaderEditor old = mCurrentHeaderEditor;
		mCurrentHeaderEditor = editor;
		if (old != null) {
			old.removeCellEditorListener(mHeaderEditorListener);
		}
		if (editor != null) {
			editor.addCellEditorListener(mHeaderEditorListener);
		}
	}

	/**
	 * The editor is seeded with the column's stored filter values, and its component tree is
	 * refreshed so it matches the current look and feel.
	 */
	private Component createHeaderEditorComponent(FilterHeaderEditor headerEditor, int columnViewIndex) {
		FilterHeaderValue headerValue = (FilterHeaderValue) table.getColumnModel().getColumn(columnViewIndex)
				.getHeaderValue();
		List filterValues = headerValue.getFilterValues();
		Component comp =
			headerEditor.getTableCellEditorComponent(getTable(), filterValues, true, HEADER_ROW, columnViewIndex);
		SwingUtilities.updateComponentTreeUI(comp);
		return comp;
	}

	final FilterHeaderEditor getCurrentHeaderEditor() {
		return mCurrentHeaderEditor;
	}

	Component getEditorComponent() {
		return mCurrentHeaderEditorComponent;
	}

	/**
	 * The cell rectangle is read before the index is reset to -1, so only the edited cell is
	 * repainted. Does nothing when no editor is open.
	 */
	final void removeHeaderEditor() {
		if (getCurrentHeaderEditor() != null) {
			remove(mCurrentHeaderEditorComponent);
			Rectangle cellRect = getHeaderRect(mEditingColumnViewIndex);
			setHeaderEditor(null);
			mEditingColumnViewIndex = -1;
			mCurrentHeaderEditorComponent = null;
			repaint(cellRect);
		}
	}

	/**
	 * Realigns the open editor with its column on each layout, for example after a column resize.
	 */
	class FilterHeaderLayoutManager implements LayoutManager {

		public void addLayoutComponent(String name, Component comp) {
			// ignore
		}

		public void layoutContainer(Container parent) {
			if (mCurrentHeaderEditorComponent == null) {
				return;
			}
			mCurrentHeaderEditorComponent.setBounds(getEditorBounds(mEditingColumnViewIndex));
		}

		public Dimension minimumLayoutSize(Container parent) {
			return null;
		}

		public Dimension preferredLayoutSize(Container parent) {
			return null;
		}

		public void removeLayoutComponent(Component comp) {
			// we don't keep reference to the editor component
			// so there's nothing to remove
		}
	}

	/**
	 * Created on the first request and reused afterwards.
	 */
	public SortGestureRecognizer getSortGestureRecognizer() {
		if (mSortGestureRecognizer == null) {
			mSortGestureRecognizer = new FilterHeaderSortGestureRecognizer();
		}
		return mSortGestureRecognizer;
	}

	class FilterHeaderSortGestureRecognizer extends SortGestureRecognizer {

		/**
		 * The event point is converted to header coordinates before the column is looked up. A
		 * column marked NOT_SORTABLE never sorts. Otherwise only a single click sorts, and never
		 * while an editor is open, so clicks meant for the editor do not re-sort.
		 */
		public boolean isSortOrderGesture(MouseEvent event) {
			JTableHeader header = getTable().getTableHeader();
			Point converted = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), header);
			int column = header.columnAtPoint(converted);
			if (column == -1) {
				return false;
			}
			GenericTableColumn model = (GenericTableColumn) getTable().getColumn(column).getIdentifier();
			if (mSortOrders.containsKey(model)) {
				if (((TernarySortOrder) mSortOrders.get(model)).equals(TernarySortOrder.NOT_SORTABLE)) {
					return false; //do not sort
				}
			}
			return (event.getClickCount() == 1) && !isEditing();
		}

	}

	/**
	 * Empties the filter of every filterable column, both in its header value and in its editor.
	 */
	public void clearAllFilters() {
		for (Iterator iter = mHeaderEditorMap.keySet().iterator(); iter.hasNext();) {
			GenericTableColumn column = (GenericTableColumn) iter.next();
			ColumnFilterDefinition defualtValue =
				new ColumnFilterDefinition(column, Collections.emptyList());
			setFilterValues(defualtValue);
		}
	}

	/**
	 * Holds one definition per filterable column whose filter is non-empty; columns with no
	 * selection are left out, so an empty set means no column is filtered.
	 */
	public Set getFilterValues() {
		Set filters = new HashSet();
		for (Iterator iter = mHeaderEditorMap.keySet().iterator(); iter.hasNext();) {
			GenericTableColumn column = (GenericTableColumn) iter.next();
			FilterHeaderValue headerValue = getColumnHeaderValue(column);
			ColumnFilterDefinition filter = new ColumnFilterDefinition(column, headerValue.getFilterValues());
			if (!headerValue.getFilterValues().isEmpty()) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * Updates the header value first, then that column's editor; for a column without an editor,
	 * neither is changed.
	 */
	public void setFilterValues(ColumnFilterDefinition filters) {
		setColumnHeaderValue(filters.getColumn(), filters.getFilterValues());
		FilterHeaderEditor editor = lookupEditor(filters.getColumn());
		if (editor != null) {
			editor.setFilterValues(filters.getFilterValues());
		}
	}
}
