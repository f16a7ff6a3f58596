/*
 * A SwingX table base class that keeps its column layout, sorting and scroll mode in a pluggable
 * preferences object, and adds helpers for finding, showing and ordering columns by identifier.
 * The constructor chooses the preferences object: one built by the subclass when a node and a
 * non-blank key are given, otherwise a no-op one. Column-model changes, filter or sort pipeline
 * changes and horizontal-scroll toggles all go to savePreferences, which saves only while the
 * table is showing. A CustomColumnFactory is forced so every created column gets its identifier
 * from createColumnIdentifier. The column control button and popup are replaced so the popup also
 * opens on a right-click in the header.
 */
package com.syrobex.lib.guiutilities.table;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlButton.ColumnVisibilityAction;
import org.jdesktop.swingx.table.ColumnControlButton.DefaultColumnControlPopup;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

public abstract class EnhancedJXTable extends JXTable {

    private MouseAdapter mColumnSelectionListener;
    private final EnhancedJXTablePreferencesSupport mPreferencesSupport;

    public EnhancedJXTable(TableModel model) {
        // A null node gives the no-op preferences support.
        this(model, null, null);
    }

    public EnhancedJXTable(TableModel model, PreferenceNodeInterface node, String preferenceKey) {
        super(model);
        // Assigned only after super(model) returns, so anything the JXTable constructor triggers
        // sees this field as null; throws if a node comes without a key.
        mPreferencesSupport = createPreferencesSupport(node, preferenceKey);
        setColumnControlVisible(true);
        setRolloverEnabled(false);
        mColumnSelectionListener = createColumnSelectionListener();
        addColumnSelectionListener();
        setupDefaultAccelerators();
        // Calling with no filters installs an empty MultiColumnPipeline.
        setFilters();
    }

    /**
     * True only when the table was built with a preferences node and a key.
     */
    public final boolean hasRealPreferencesSupport() {
        return !(mPreferencesSupport instanceof NullEnhancedJXTablePreferencesSupport);
    }

    public void setFilters(Filter... filters){
        setFilters(new MultiColumnPipeline(filters));
    }

    protected void addColumnSelectionListener() {
        getTableHeader().addMouseListener(mColumnSelectionListener);
    }

    private MouseAdapter createColumnSelectionListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only right-clicks on an enabled table open the popup, at the click point in
                // header coordinates.
                if (SwingUtilities.isRightMouseButton(e) && EnhancedJXTable.this.isEnabled()) {
                    getColumnControl().getColumnControlPopup().toggleVisibility(getTableHeader(), e.getX(), e.getY());
                }
            }
        };
    }

    @Override
    public void setHorizontalScrollEnabled(boolean flag) {
        super.setHorizontalScrollEnabled(flag);
        // Persists the new scroll mode; savePreferences does nothing unless the table is showing.
        savePreferences();
    }
    
    @Override
    public void setModel(TableModel model) {
        // Must come before super.setModel, which creates columns through the factory; the JXTable
        // constructor also passes through here, so the first columns are already customised.
        ensureCustomColumnFactory();
        super.setModel(model);
    }

    private void ensureCustomColumnFactory() {
        if (getColumnFactory() instanceof CustomColumnFactory) {
            return;
        }
        setColumnFactory(new CustomColumnFactory());
    }

    @Override
    public void setColumnFactory(ColumnFactory factory) {
        // Any other factory would skip customizeCreatedColumn, so it is refused.
        if (!(factory instanceof CustomColumnFactory)) {
            throw new IllegalArgumentException("Column factory has to be a subclass of CustomColumnFactory");
        }
        super.setColumnFactory(factory);
    }

    /**
     * Searches hidden columns too and matches with equals; throws instead of returning null, which
     * the preferences code relies on.
     */
    public TableColumn getColumnByIdentifier(Object identifierName) {
        List<TableColumn> columns = getColumns(true);
        for (TableColumn column : columns) {
            if (column.getIdentifier().equals(identifierName)) {
                return column;
            }
        }
        throw new IllegalArgumentException("There is no column with identifier " + identifierName);
    }

    protected void customizeCreatedColumn(TableColumnExt column) {
        // The identifier is set as the column is created, before it reaches the column model.
        column.setIdentifier(createColumnIdentifier(column));
    }

    /**
     * Specifies in what way the column identifier is to be created.
     * 'String's will work all as long as they are unique for the table.
     * 
     * If the String identifiers are too much, ints, enums et. al. can be 
     * substituted for them if more intelligent identifiers are required. 
     * 
     */
    protected Object createColumnIdentifier(TableColumn column) {
        // The default keeps whatever identifier the factory already assigned.
        return column.getIdentifier();
    }

    /**
     * This is a special helper method needed when a table has to mimic a column 
     * distribution for another table.
     * This is needed since the JTable contract states that different tables need
     * different TableColumn instances. (We store the column identifiers as Strings,
     * hence storing column distributions is fairly easy)
     * 
     * @param columnIdentifier
     * @return null if no column with the specified identifier exists
     */
    public Object lookupColumnIdentifier(String columnIdentifier) {
        List<TableColumn> columns = getColumns(true);
        for (TableColumn column : columns) {
            // Matches on toString text, so a string saved from another table can find an
            // identifier here that is an enum or a number.
            if (column.getIdentifier().toString().equals(columnIdentifier)) {
                return column.getIdentifier();
            }
        }
        return null;
    }

    private void setupDefaultAccelerators() {
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirstRow");
        // Only the input map is changed; the keys do something only if these action names exist in
        // the table's ActionMap.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLastRow");
    }

    public boolean rowExistsAt(Point locationOnScreen) {
        // rowAtPoint returns -1 when no row lies under the point.
        return rowAtPoint(locationOnScreen) >= 0;
    }

    @Override
    public CustomColumnControlButton getColumnControl() {
        // The cast holds because createDefaultColumnControl supplies this type.
        return (CustomColumnControlButton) super.getColumnControl();
    }

    @Override
    protected JComponent createDefaultColumnControl() {
        return new CustomColumnControlButton(this);
    }

    @Override
    protected PipelineListener createPipelineListener() {
        final PipelineListener listener = super.createPipelineListener();
        return new PipelineListener() {
            @Override
            public void contentsChanged(PipelineEvent event) {
                // The original listener runs first so the view is updated before the new sort and
                // filter state is saved.
                listener.contentsChanged(event);
                savePreferences();
            }
        };
    }

    private EnhancedJXTablePreferencesSupport createPreferencesSupport(PreferenceNodeInterface node, String keyName) {
        if (node != null) {
            if (!StringCheck.isStringBlank(keyName)) {
                return createDefaultEnhancedJXTablePreferencesSupport(node, keyName);
            } else {
                throw new IllegalArgumentException("A preferences node was provided, but no key name");
            }
        }
        return new NullEnhancedJXTablePreferencesSupport();
    }

    protected abstract EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(PreferenceNodeInterface node, String keyName);

    public void loadPreferences(LinkedHashMap defaultVisibleColumns, LinkedHashMap defaultSortOrder) {
        mPreferencesSupport.loadPreferences(defaultVisibleColumns, defaultSortOrder);
    }

    protected void savePreferences() {
        // Skips saves while the table is not displayed, so setup changes such as those made by
        // loadPreferences are not written back straight away.
        if (!isShowing()) {
            return;
        }
        // The field is still null while the superclass constructor runs and listeners fire.
        if (mPreferencesSupport != null) {
            mPreferencesSupport.savePreferences();
        }
    }

    /**
     * Increase the visibility of this method so that it can be used by external controllers
     */
    @Override
    public SortController getSortController() {
        // Widened to public so other classes, including the preferences support, can read and set
        // sort keys.
        return super.getSortController();
    }

    protected List getVisibilityControllableColumns() {
        // Decides which columns get entries in the column control popup; by default every column,
        // hidden ones included.
        return getColumns(true);
    }

    public static void mimicColumns(EnhancedJXTable sourceTable, EnhancedJXTable targetTable) {
        // Copying a table onto itself is refused with IllegalArgumentException.
        Preconditions.checkArgument(sourceTable != targetTable);
        // Only the source's visible columns, in view order, are copied.
        List sourceColumns = sourceTable.getColumns();
        LinkedHashMap<TableColumn, Integer> visibleColumns = new LinkedHashMap<TableColumn, Integer>();
        for (Object o : sourceColumns) {
            TableColumn sourceColumn = (TableColumn)o;
            String identifier = sourceColumn.getIdentifier().toString();
            Object lookedUpIdentifier = targetTable.lookupColumnIdentifier(identifier);
            // Columns whose identifier text has no match in the target are logged and skipped
            // rather than failing the copy.
            if (lookedUpIdentifier == null) {
                DebugManager.getDefault().printWarning("Cannot mimic column with identifier string: " + identifier);
                continue;
            }
            TableColumn targetColumn = targetTable.getColumnByIdentifier(lookedUpIdentifier);
            if (targetColumn != null) {
                // The source's current width becomes the target column's preferred width in
                // setVisibleColumns.
                visibleColumns.put(targetColumn, sourceColumn.getWidth());
            }
        }
        // Visibility first, because setColumnOrder can only move columns that are in the column
        // model.
        targetTable.setVisibleColumns(visibleColumns);
        targetTable.setColumnOrder(visibleColumns);
    }

    /**
     * Shows the columns contained in the map, applying their mapped preferred
     * widths, and hides all other columns
     * 
     * @param columns visible columns mapped to their preferred widths
     */
    public void setVisibleColumns(LinkedHashMap columns) {
        if (columns.isEmpty()) {
            // nothing specified -> leave column visibility unchanged
            return;
        }
        // Covers hidden columns too; the cast holds because CustomColumnFactory creates
        // TableColumnExt columns. For example, with columns A, B and C and map {A -> 120}, A
        // becomes visible with preferred width 120 and B and C are hidden.
        List tableColumns = getColumns(true);
        for (Object o : tableColumns) {
            TableColumnExt column = (TableColumnExt) o;
            if (columns.containsKey(column)) {
                column.setVisible(true);
                Integer preferredWidth = (Integer) columns.get(column);
                // A null width leaves the column's preferred width as it was.
                if (preferredWidth != null) {
                    column.setPreferredWidth(preferredWidth.intValue());
                }
            } else {
                column.setVisible(false);
            }
        }
    }

    /**
     * Moves each mapped column to position 0, 1, 2 and so on in map order. For example, with A, B,
     * C visible and map {C, A}, C moves to 0 giving C, A, B and then A moves to 1, leaving C, A,
     * B. A column that is not in the column model makes getColumnIndex throw.
     */
    public void setColumnOrder(LinkedHashMap columns) {
        TableColumnModel columnModel = getColumnModel();
        int index = 0;
        Set<TableColumn> keySet = columns.keySet();
        for (TableColumn column : keySet) {
            int columnIndex = columnModel.getColumnIndex(column.getIdentifier());
            columnModel.moveColumn(columnIndex, index++);
        }
    }

    /**
     * Used when no preferences node is given; both calls do nothing.
     */
    public static class NullEnhancedJXTablePreferencesSupport implements EnhancedJXTablePreferencesSupport {

        @Override
        public void loadPreferences(LinkedHashMap defaultVisibleColumns, LinkedHashMap defaultSortOrder) {
        }

        @Override
        public void savePreferences() {
        }
    }

    /**
     * An inner, non-static class so it can call the enclosing table's customizeCreatedColumn hook.
     */
    public class CustomColumnFactory extends ColumnFactory {

        protected CustomColumnFactory() {
            super();
        }

        @Override
        public TableColumnExt createTableColumn(int index) {
            TableColumnExt column = super.createTableColumn(index);
            customizeCreatedColumn(column);
            return column;
        }
    }
    
    public class CustomColumnControlButton extends ColumnControlButton {

        private final EnhancedJXTable mTable;

        public CustomColumnControlButton(EnhancedJXTable table) {
            super(table);
            mTable = table;
            // The superclass constructor ran createVisibilityActions while mTable was still null,
            // so the popup is built again here now that the table is known.
            populatePopup();
        }

        @Override
        protected void createVisibilityActions() {
            if (mTable == null) {
                return; // called by super constructor
            }
            // Goes through the overridable hook, so subclasses choose which columns appear in the
            // popup.
            List controllableColumns = mTable.getVisibilityControllableColumns();
            for (Object o : controllableColumns) {
                TableColumn column = (TableColumn)o;
                ColumnVisibilityAction columnVisibilityAction = createColumnVisibilityAction(column);
                if (columnVisibilityAction != null) {
                    getColumnVisibilityActions().add(columnVisibilityAction);
                }
            }
        }

        @Override
        protected TableColumnModelListener createColumnModelListener() {
            // Wraps the superclass listener and adds a save after each layout change.
            final TableColumnModelListener listener = super.createColumnModelListener();
            return new TableColumnModelListener() {

                @Override
                public void columnAdded(TableColumnModelEvent e) {
                    listener.columnAdded(e);
                    savePreferences();
                }

                @Override
                public void columnMarginChanged(ChangeEvent e) {
                    listener.columnMarginChanged(e);
                    savePreferences();
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                    listener.columnMoved(e);
                    savePreferences();
                }

                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                    listener.columnRemoved(e);
                    savePreferences();
                }

                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                    // Selection changes do not alter the saved layout, so they cause no save.
                    listener.columnSelectionChanged(e);
                }
            };
        }

        @Override
        protected CustomColumnControlPopup getColumnControlPopup() {
            // The cast holds because createColumnControlPopup supplies this type.
            return (CustomColumnControlPopup) super.getColumnControlPopup();
        }

        @Override
        protected DefaultColumnControlPopup createColumnControlPopup() {
            return new CustomColumnControlPopup();
        }

        class CustomColumnControlPopup extends DefaultColumnControlPopup {

            CustomColumnControlPopup() {
                super();
            }

            /**
             * Places the popup just below the invoker, right-aligned for left-to-right layouts: an
             * invoker 20 wide with a popup 150 wide gives x = -130. For right-to-left layouts it
             * is left-aligned at x = 0.
             */
            public void toggleVisibility(JComponent invoker) {
                final JPopupMenu popUp = getPopupMenu();
                Dimension invokerSize = invoker.getSize();
                int x;
                if (invoker.getComponentOrientation().isLeftToRight()) {
                    x = invokerSize.width - popUp.getPreferredSize().width;
                }
                else {
                    x = 0;
                }

                toggleVisibility(invoker, x, invokerSize.height);
            }

            final void toggleVisibility(JComponent invoker, int x, int y) {
                final JPopupMenu popUp = getPopupMenu();
                if(popUp.isVisible()) {
                    popUp.setVisible(false);
                }
                else {
                    // An empty popup is never shown.
                    if (popUp.getComponentCount() > 0) {
                        popUp.show(invoker, x, y);
                    }
                }
            }
        }
    }
}
