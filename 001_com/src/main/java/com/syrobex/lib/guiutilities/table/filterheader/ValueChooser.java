package com.syrobex.lib.guiutilities.table.filterheader;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter.PatternCompounding;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import GuiUtilities.Util.GuiUtilities;
import StringUtilities.StringCheck;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;

class ValueChooser {
    private static final int MAX_VISIBLE_ROW_COUNT = 20;

    private final ValueChooserTableModel mModel;
    private final boolean mShowHeader;
    private final ValueChooserPopupPanel mPopupPanel;
    private final AWTEventListener mGlobalMouseListener;

    private SelectedValuesListener mSelectedValuesListener;

    // need this to ignore the first event that causes the menu to come up
    boolean mIgnoreFirstEvent = true;

    public ValueChooser(Map values, Collection selectedValues,
            boolean isMutuallyExclusiveSelection, boolean showHeaderRow, Optional<FilterValueConverter> optionalFilterValueConverter,
            SelectedValuesListener selectedValuesListener) {
        mShowHeader = showHeaderRow;
        mSelectedValuesListener = selectedValuesListener;

        mModel = new ValueChooserTableModel(values, selectedValues, isMutuallyExclusiveSelection);
        mPopupPanel = new ValueChooserPopupPanel(mModel, mSelectedValuesListener, mShowHeader, optionalFilterValueConverter);
        mGlobalMouseListener = createGlobalAWTMouseListener();
    }

    private AWTEventListener createGlobalAWTMouseListener() {
        return new AWTEventListener() {

            @Override
            public void eventDispatched(AWTEvent event) {
                // we are only interested by AWTEvents that are a Components
                if (!(event.getSource() instanceof Component)) {
                    return;
                }
                // we are only interested by the MOUSE_PRESSED and KEY_PRESSED event
                if ((event.getID() != KeyEvent.KEY_PRESSED) && (event.getID() != MouseEvent.MOUSE_PRESSED)) {
                    return;
                }

                // ignore that first event that caused the menu to come up.
                if (mIgnoreFirstEvent) {
                    mIgnoreFirstEvent = false;
                    return;
                }

                Component component = (Component) event.getSource();
                // Any press outside the popup panel, or the Escape key, closes the chooser.
                // Presses inside the panel, such as on the table or the filter field, are left
                // alone.
                if ((GuiUtilities.getAncestorOfClass(component, ValueChooserPopupPanel.class) == null) ||
                        (event instanceof KeyEvent && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE)) {
                    try {
                        done();
                    } catch (Throwable t) {
                        DebugManager.getDefault().printException("Error while disposing value chooser popup menu", t);
                        dispose();
                    }
                }
            }
        };
    }

    public void showAsPopup(MouseEvent event) {
        // starts listening for events outside of the popup menu
        mIgnoreFirstEvent = true;
        Component c = (Component) event.getSource();
        // This listener is global to the toolkit. It must be removed in dispose, or it would keep
        // reacting to every mouse and key press in the application.
        Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalMouseListener, AWTEvent.MOUSE_EVENT_MASK |
                AWTEvent.KEY_EVENT_MASK);

        // Best to perform the size adjustments before showing the popup otherwise we might need to call validate.
        RootPaneContainer rpc = (RootPaneContainer) SwingUtilities.getWindowAncestor(c);

        // Compute the top/left location of the popup
        Point popupLocation = event.getPoint();
        // The popup is shifted 20 pixels left of the click. Its top is placed at the bottom edge
        // of the clicked component, so it opens just below it.
        popupLocation.x -= 20;
        popupLocation.y = c.getHeight();

        // will cause the panel to layout itself
        mPopupPanel.setSize(mPopupPanel.getPreferredSize());

        // Ensure that the entire popup is visible
        popupLocation = computePopupLocation(c, rpc, popupLocation, mPopupPanel);

        // then show the popup
        mPopupPanel.setLocation(popupLocation);
        // The panel is added to the root pane's popup layer instead of a separate window. That is
        // why dispose has to remove it from its parent.
        rpc.getRootPane().getLayeredPane().add(mPopupPanel, JLayeredPane.POPUP_LAYER);

        mPopupPanel.setVisible(true);
    }

    private static Point computePopupLocation(Component c, RootPaneContainer rpc, Point topLeft, JPanel popupPanel) {
        // Convert the topLeft location to a location in the rpc
        Point popupLocationInRPCoordinates = SwingUtilities.convertPoint(c, topLeft, rpc.getRootPane().getLayeredPane());

        // Make sure the whole popup is visible just below the click
        int delta = rpc.getRootPane().getWidth() - (popupLocationInRPCoordinates.x + popupPanel.getWidth());
        if (delta < 0) {
            // the x location of the popup need to change so that the popup does not get cropped (off the screen)
            popupLocationInRPCoordinates.x -= Math.abs(delta);
        }
        return popupLocationInRPCoordinates;
    }

    final void done() {
        if (mSelectedValuesListener != null) {
            mSelectedValuesListener.done();
        }
        dispose();
    }

    /**
     * dispose clears the listener reference, so a later done() will not notify it again. It is
     * tolerant of a panel that was never added to a parent.
     */
    final void dispose() {
        // stop listening for events when the popup is closed
        Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalMouseListener);
        mSelectedValuesListener = null;
        mPopupPanel.setVisible(false);
        if (mPopupPanel.getParent() != null) {
            mPopupPanel.getParent().remove(mPopupPanel);
        }
    }


    public List getSelectedValues() {
        return mModel.getSelectedValues();
    }

    static class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
                this.setHorizontalAlignment(SwingConstants.CENTER);
                this.setSelected((Boolean) value);
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
                return this;
            }
    }

    static class CheckboxAllNoneHeaderRenderer extends JPanel implements TableCellRenderer {

        private JCheckBox mCheckBox = new JCheckBox();

        public CheckboxAllNoneHeaderRenderer() {
            this.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
            this.add(mCheckBox);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The header checkbox shows the model's all-selected state, not the header value
            // passed in. An empty model counts as all selected.
            mCheckBox.setSelected(((ValueChooserTableModel) table.getModel()).allSelected());
            mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            return this;
        }
    }

    static class RadioButtonCellRenderer extends JRadioButton implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setSelected((Boolean) value);
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
            return this;
        }
    }

    static class RadioButtonSelectNoneHeaderRenderer extends JPanel implements TableCellRenderer {

        private JRadioButton mRadio = new JRadioButton();

        public RadioButtonSelectNoneHeaderRenderer() {
            this.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
            this.add(mRadio);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // For a radio header this shows selected only when every row is selected. With more
            // than one row, exclusive mode can never reach that state.
            mRadio.setSelected(((ValueChooserTableModel) table.getModel()).allSelected());
            mRadio.setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            return this;
        }

    }

    public interface SelectedValuesListener {

        void valuesSelected(List selectedValues);

        void done();
    }

    static class StringCellRenderer extends JLabel implements TableCellRenderer {
        private final boolean mBold;
        private final int mHorizontalAlignment;

        public StringCellRenderer(int horizontalAlignment, boolean bold) {
            super();
            mHorizontalAlignment = horizontalAlignment;
            mBold = bold;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // A null value here would throw. The label and description strings come from
            // ValueDescriptionLabel.
            setText(value.toString());
            setForeground(table.getForeground());
            setBackground(table.getBackground());
            setHorizontalAlignment(mHorizontalAlignment);
            if (mBold) {
                // The font is derived from the label's current font on every render, setting bold
                // or plain each time.
                setFont(getFont().deriveFont(Font.BOLD));
            } else {
                setFont(getFont().deriveFont(Font.PLAIN));
            }

            return this;
        }
    }

    @SuppressWarnings("serial")
    static class ValueChooserPopupPanel extends JPanel {

        /**
         * @param selectedValuesListener listener to be notified when the selected values change
         * @param showHeaderRow indicates if the header row is visible or not
         */
        public ValueChooserPopupPanel(ValueChooserTableModel model, SelectedValuesListener selectedValuesListener, boolean showHeaderRow,
                Optional<FilterValueConverter> optionalFilterValueConverter) {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEtchedBorder()));
            // An empty value map shows only a label. No table, filter field or listener is
            // created, so selectedValuesListener is never attached in that case.
            if (model.getRowCount() == 0) {
                initNoItemsUI();
            } else {
                initUI(model, selectedValuesListener, showHeaderRow, optionalFilterValueConverter);
            }
        }

        private final void initUI(ValueChooserTableModel model, SelectedValuesListener selectedValuesListener, boolean showHeaderRow,
                Optional<FilterValueConverter> optionalFilterValueConverter) {
            final ValueChooserTable table = new ValueChooserTable(model);

            // Set up the table such that focus cannot move to it
            table.setFocusable(false);
            table.addSelectedValuesListener(selectedValuesListener);

            final JScrollPane scrollPane = new JScrollPane(table);
            int headerHeight = table.getTableHeader().getPreferredSize().height;
            if (optionalFilterValueConverter.isPresent()) {
                addFilterComponents(model, optionalFilterValueConverter.get(), table);
            }

            // Without a header row the header height is not reserved in the viewport size.
            if (!showHeaderRow) {
                // change the header to something else, like null!, so the header will not be rendered.
                table.setTableHeader(null);
                headerHeight = 0;
            }

            add(scrollPane, BorderLayout.CENTER);

            // show at most MAX_VISIBLE_ROW_COUNT rows
            int rowCount = Math.min(model.getRowCount(), MAX_VISIBLE_ROW_COUNT);
            // adjust the size of the table so that all its rows are visible
            table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width, rowCount * table.getRowHeight()
                    + headerHeight));
        }

        private void addFilterComponents(ValueChooserTableModel model, final FilterValueConverter filterValueConverter, final ValueChooserTable table) {
            FilterTextField filterTextField = createFilterTextField(table);
            final JLabel label = new JLabel();
            label.addMouseListener(new MouseAdapter() {
            });
            // The label starts with the initial selection and is then refreshed through a second
            // listener on the table. That listener fires on the same delayed timer as the caller's
            // listener.
            label.setText(filterValueConverter.convertToString(model.getSelectedValues()));

            // adjust the size of the label so that it matches the header size
            int headerHeight = table.getTableHeader().getPreferredSize().height;
            // The width of 0 leaves the width to BorderLayout. Only the height is fixed to match
            // the header.
            label.setPreferredSize(new Dimension(0, headerHeight));

            table.addSelectedValuesListener(new SelectedValuesListener() {
                @Override
                public void valuesSelected(List selectedValues) {
                    label.setText(filterValueConverter.convertToString(selectedValues));
                }

                @Override
                public void done() {

                }
            });
            add(filterTextField, BorderLayout.NORTH);
            add(label, BorderLayout.SOUTH);
        }

        private static FilterTextField createFilterTextField(final ValueChooserTable table) {
            final FilterTextField filterTextField2Return = new FilterTextField(false, true);

            // adjust the size of the text field so that it matches the header size
            int headerHeight = table.getTableHeader().getPreferredSize().height;
            filterTextField2Return.setPreferredSize(new Dimension(0, headerHeight));

            Set<Integer> descriptionColumns = new HashSet<Integer>();
            // Column 0 holds the checkbox, so the filter matches only the label and description
            // columns. A row is kept when either column matches (PatternCompounding.OR).
            for (int i = 1; i < table.getColumnCount(); i++) {
                Integer columnIndex = new Integer(i);
                descriptionColumns.add(columnIndex);
            }

            // the filter checks every column after the checkbox column
            final MultiColumnPatternFilter filter = new MultiColumnPatternFilter(descriptionColumns, PatternCompounding.OR);
            FilterPipeline pipeline = new FilterPipeline(new Filter[] { filter });
            table.setFilters(pipeline);

            filterTextField2Return.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void insertUpdate(DocumentEvent e) {
                    // update the filter as text is typed
                    filterTable();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    // update the filter as text is removed
                    filterTable();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    filterTable();
                }

                private void filterTable() {
                    // apply the filter
                    final String regex = "^(?i)\\Q" + filterTextField2Return.getText().trim() + "\\E.*";
                    try {
                        filter.setPatterns(Arrays.asList(Pattern.compile(regex)));
                    } catch (PatternSyntaxException ex) {

                        // The text is quoted, so a syntax error is not expected here. If one
                        // occurs it is logged, and the previous pattern stays in effect.
                        DebugUtilities.printException("unable to create regex for pattern: " + regex, ex);
                    }
                }
            });

            // Forces this text field to have focus because we disabled focus on the table
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    filterTextField2Return.requestFocusInWindow();
                }
            });
            return filterTextField2Return;
        }

        private final void initNoItemsUI() {
            JLabel noItemLabel = new JLabel("No Items Available");
            noItemLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(noItemLabel);
        }
    }

    @SuppressWarnings("serial")
    static class ValueChooserTable extends JXTable {
        /**
         * This delay is also the timer's initial delay, so listeners run 500 ms after the last
         * change.
         */
        private static int DELAY_MS_BEFORE_FIRING_VALUES_SELECTED = 500;

        /**
         * Timer used to require in a delay before notifying the listener that values are selected.
         * This is used to 'coalesce' the 'real-time' changes made to the selection and avoid firing
         * multiple times the selection listener
         */
        Timer mFireListenerTimer;

        ArrayList mListeners = new ArrayList();

        public ValueChooserTable(final ValueChooserTableModel model) {
            super(model);
            setupRenderers(model);

            setSortable(false);

            getTableHeader().setResizingAllowed(false);
            getTableHeader().setReorderingAllowed(false);
            // Columns are packed with a margin of 10 before the header renderer is installed.
            packTable(10);
            addSelectAllNoneCheckbox(model);
            addMouseListener(createMouseSelectionListener(model));

            mFireListenerTimer = createFireListenerTimer();
        }

        private MouseAdapter createMouseSelectionListener(final ValueChooserTableModel model) {
            return new MouseAdapter() {

                private int mSelectedRow;

                @Override
                public void mousePressed(MouseEvent e) {
                    mSelectedRow = rowAtPoint(e.getPoint());
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    int currentRow = rowAtPoint(e.getPoint());
                    // A click only counts when press and release land on the same row. Dragging
                    // across rows or releasing outside any row (-1) changes nothing.
                    if ((currentRow != mSelectedRow) || (currentRow == -1)) {
                        return;
                    }

                    // Clicking on the value's cell toggles the selection
                    if (model.isMutuallyExclusiveSelection()) {
                        // In exclusive mode a click always selects the row and never clears it.
                        // setSelected clears every other row first, so exactly one row stays
                        // selected.
                        model.setSelected(true, convertRowIndexToModel(currentRow));
                    } else {
                        // The row index is converted to model coordinates because the filter
                        // pipeline can hide rows. Without the conversion the view index would
                        // point at the wrong value.
                        model.toggleSelection(convertRowIndexToModel(currentRow));
                    }
                    // require to fire the listeners after the predefined delay
                    // some listeners might already be firing because of an
                    // event received right before this
                    mFireListenerTimer.restart();
                }
            };
        }

        private void setupRenderers(final ValueChooserTableModel model) {
            // use bold font
            getColumnModel().getColumn(ValueChooserTableModel.VALUE_LABEL_COLUMN).setCellRenderer(
                    new StringCellRenderer(SwingConstants.LEFT, true));

            getColumnModel().getColumn(ValueChooserTableModel.VALUE_DESCRIPTION_COLUMN).setCellRenderer(
                    new StringCellRenderer(SwingConstants.LEFT, false));

            TableCellRenderer checkBoxRenderer = new CheckBoxCellRenderer();
            if (model.isMutuallyExclusiveSelection()) {
                checkBoxRenderer = new RadioButtonCellRenderer();
            }

            getColumnModel().getColumn(ValueChooserTableModel.CHECKBOX_COLUMN).setCellRenderer(checkBoxRenderer);

            // show the description column only when some value has a description
            getColumnExt(ValueChooserTableModel.VALUE_DESCRIPTION_COLUMN).setVisible(model.isDescriptionColumnRequired());
        }

        private void addSelectAllNoneCheckbox(final ValueChooserTableModel model) {

            TableCellRenderer checkboxAllNoneHeaderRenderer = new CheckboxAllNoneHeaderRenderer();
            if (model.isMutuallyExclusiveSelection()) {
                // by default we use a the regular checkbox renderer, but this changed when the selection mode is mutually exclusive
                checkboxAllNoneHeaderRenderer = new RadioButtonSelectNoneHeaderRenderer();
            }
            getColumnModel().getColumn(ValueChooserTableModel.CHECKBOX_COLUMN).setHeaderRenderer(checkboxAllNoneHeaderRenderer);
            // the header renderer need to respect the need for mutually exclusive selection
            getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    Point point = e.getPoint();
                    // determine which column header was clicked and toggle the selection of all the rows
                    int clickedColumnIndex = getTableHeader().getColumnModel().getColumnIndexAtX(point.x);
                    if (clickedColumnIndex == ValueChooserTableModel.CHECKBOX_COLUMN) {
                        if (model.isMutuallyExclusiveSelection()) {
                            // cannot set all to true in this situation
                            model.setAllSelected(false);
                        } else {
                            model.setAllSelected(!model.allSelected());
                        }
                        // updates the renderer to reflect the checked/unchecked state
                        getTableHeader().getColumnModel().getColumn(clickedColumnIndex).setHeaderValue(model.allSelected());
                        // require to fire the listeners after the predefined delay
                        // some listeners might already be firing because of an
                        // event received right before this
                        mFireListenerTimer.restart();
                    }
                }
            });
        }

        public void addSelectedValuesListener(SelectedValuesListener selectedValuesListener) {
            // Adding the same listener twice has no effect, so it is notified only once per
            // change.
            if (!mListeners.contains(selectedValuesListener)) {
                mListeners.add(selectedValuesListener);
            }
        }

        public void removeSelectedValuesListener(SelectedValuesListener selectedValuesListener) {
            if (mListeners.contains(selectedValuesListener)) {
                mListeners.remove(selectedValuesListener);
            }
        }

        private Timer createFireListenerTimer() {
            Timer timer2Return = new Timer(DELAY_MS_BEFORE_FIRING_VALUES_SELECTED, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    ValueChooserTableModel model = (ValueChooserTableModel) getModel();
                    // the iterating on a copy of the listener in order to handle the case where a listener removes itself while handling the event.
                    for (Iterator<SelectedValuesListener> iter = Lists.newArrayList(mListeners).iterator(); iter.hasNext();) {
                        SelectedValuesListener listener = iter.next();
                        listener.valuesSelected(model.getSelectedValues());
                    }
                }
            });

            // The timer fires once per restart. Without setRepeats(false) it would keep notifying
            // listeners every 500 ms.
            timer2Return.setRepeats(false);
            timer2Return.setCoalesce(true);
            // gives time before firing the listeners so that the events that can appen quickly one after the other are coalesced
            timer2Return.setInitialDelay(DELAY_MS_BEFORE_FIRING_VALUES_SELECTED);
            return timer2Return;
        }

    }

    static class ValueChooserTableModel extends AbstractTableModel {

        static final int CHECKBOX_COLUMN = 0;
        static final int VALUE_LABEL_COLUMN = 1;
        static final int VALUE_DESCRIPTION_COLUMN = 2;

        private List mValueRows = new ArrayList();
        private static final String[] COLUMN_NAMES = new String[] { "", " Value ", // checkbox columns
        " Description " };

        private final boolean mMutuallyExclusiveSelection;
        private boolean mDescriptionExists;

        public ValueChooserTableModel(Map valueMap, Collection selectedValues, boolean isMutuallyExclusiveSelection) {
            mMutuallyExclusiveSelection = isMutuallyExclusiveSelection;
            // need to build the internal table that will contain the row related to each value to be selected.
            // the map can be empty because a new column might be added to the table before getting more values.
            mDescriptionExists = false;
            for (Iterator iter = valueMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                // Each value is marked selected when the selectedValues collection contains its
                // key. Row order follows the map's iteration order.
                mValueRows.add(new ValueRow(element.getKey(), (ValueDescriptionLabel) element.getValue(), selectedValues.contains(element.getKey())));

                // checks if the description column is required
                String valueLabel = ((ValueDescriptionLabel) element.getValue()).getDescriptionLabel();
                if (!StringCheck.isStringBlank(valueLabel)) {
                    mDescriptionExists = true;
                }
            }
        }

        public boolean isDescriptionColumnRequired() {
            return mDescriptionExists;
        }

        public boolean isMutuallyExclusiveSelection() {
            return mMutuallyExclusiveSelection;
        }

        public void toggleSelection(int currentRow) {
            ValueRow selectedRow = getRow(currentRow);
            if (selectedRow == null) {
                return;
            }
            // setSelected fires a row update, and the full table-changed event that follows also
            // repaints the header state.
            setSelected(!selectedRow.isSelected(), currentRow);
            fireTableDataChanged();
        }

        private ValueRow getRow(int rowIndex) {
            // An out-of-range index yields null, so toggleSelection ignores it. setSelected and
            // getValueAt, however, index the list directly and throw instead.
            if ((rowIndex < 0) || (rowIndex >= mValueRows.size())) {
                // out of bound
                return null;
            }
            return (ValueRow) mValueRows.get(rowIndex);
        }

        public List getSelectedValues() {
            List selectedValues = new ArrayList();
            for (Iterator iter = mValueRows.iterator(); iter.hasNext();) {
                ValueRow vc = (ValueRow) iter.next();
                if (vc.isSelected()) {
                    selectedValues.add(vc.getValue());
                }
            }
            return selectedValues;
        }

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public int getRowCount() {
            return mValueRows.size();
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case CHECKBOX_COLUMN:
                    return JCheckBox.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // the column are not checkbox editor by default and we need to render them centered
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex != CHECKBOX_COLUMN) {
                return;
            }
            setSelected(((Boolean) aValue).booleanValue(), rowIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ValueRow vc = (ValueRow) mValueRows.get(rowIndex);
            switch (columnIndex) {
                case CHECKBOX_COLUMN:
                    return vc.isSelected();
                case VALUE_LABEL_COLUMN:
                    return vc.getValueLabel();
                case VALUE_DESCRIPTION_COLUMN:
                    return vc.getDescription();
                default:
                    throw new IllegalArgumentException("Unknown column " + columnIndex);
            }
        }

        final void setSelected(boolean isSelected, int rowIndex) {
            // Selecting in exclusive mode clears all rows first. In that case every row fires an
            // update event, since any of them may have changed.
            if (isSelected && mMutuallyExclusiveSelection) {
                // we have to set all the other items as deselected
                for (Iterator iter = mValueRows.iterator(); iter.hasNext();) {
                    ValueRow vr = (ValueRow) iter.next();
                    vr.setSelected(false);
                }
            }
            ValueRow vc = (ValueRow) mValueRows.get(rowIndex);
            vc.setSelected(isSelected);
            if (isSelected && mMutuallyExclusiveSelection) {
                this.fireTableRowsUpdated(0, mValueRows.size() - 1);
            } else {
                this.fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }

        @Override
        public String getColumnName(int column) {
            return COLUMN_NAMES[column];
        }

        public void setAllSelected(boolean state) {
            // Selecting all is rejected in exclusive mode. Clearing all is always allowed.
            if (state && mMutuallyExclusiveSelection) {
                throw new IllegalStateException("Cannot select multiple elements because they are mutually exclusive");
            }
            for (Iterator iter = mValueRows.iterator(); iter.hasNext();) {
                ValueRow vr = (ValueRow) iter.next();
                vr.setSelected(state);
            }
            this.fireTableDataChanged();
        }

        /**
         * An empty row list returns true.
         */
        public boolean allSelected() {
            for (Iterator iter = mValueRows.iterator(); iter.hasNext();) {
                ValueRow vr = (ValueRow) iter.next();
                if (!vr.isSelected()) {
                    return false;
                }
            }
            return true;
        }
    }

    static class ValueRow {

        private Object mValue;
        private ValueDescriptionLabel mValueDescriptionLabel;
        private boolean mIsSelected;

        /**
         * 
         * @param value =the value
         * @param valueDescriptionLabel =the label for that value
         * @param isSelected -is the value selected
         */
        public ValueRow(Object value, ValueDescriptionLabel valueDescriptionLabel, boolean isSelected) {
            mValue = value;
            mValueDescriptionLabel = valueDescriptionLabel;
            mIsSelected = isSelected;
        }

        public String getDescription() {
            return mValueDescriptionLabel.getDescriptionLabel();
        }

        public String getValueLabel() {
            return mValueDescriptionLabel.getValueLabel();
        }

        public Object getValue() {
            return mValue;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean isSelected) {
            mIsSelected = isSelected;
        }

        /**
         * The hash and equality include the mutable selected flag. A ValueRow changes identity
         * when toggled, so it should not be kept in hash-based collections across changes.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (mIsSelected ? 1231 : 1237);
            result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
            result = prime * result + ((mValueDescriptionLabel == null) ? 0 : mValueDescriptionLabel.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ValueRow other = (ValueRow) obj;
            if (mIsSelected != other.mIsSelected) {
                return false;
            }
            if (mValue == null) {
                if (other.mValue != null) {
                    return false;
                }
            } else if (!mValue.equals(other.mValue)) {
                return false;
            }
            if (mValueDescriptionLabel == null) {
                if (other.mValueDescriptionLabel != null) {
                    return false;
                }
            } else if (!mValueDescriptionLabel.equals(other.mValueDescriptionLabel)) {
                return false;
            }
            return true;
        }

    }

}
