/*
 * Keeps a list of criteria rows in the rows panel and keeps the Fewer button in step with the row
 * count. The constructor copies the definitions and starting rows, wires More to add a blank row
 * and Fewer to remove one, then builds the starting rows; reset rebuilds them the same way. Each
 * row is an enhanced attribute/operator/value combo box. The panel moves a row's swapped value
 * editor into the rows panel and turns combo box choices into rows events. Each event's new value
 * is a getRows snapshot of every row.
 */
package GuiUtilities.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Rows of search criteria the user can add and remove, each choosing an attribute of the
 * definitions, an operator and a value. A "rows" property change is fired whenever a row is
 * added or removed or its attribute or operator changes.
 */
public class SearchCriteriaPanel extends AbstractCriteriaPanel {

    private static final long serialVersionUID = 1L;

    private final List mDefinitions;

    private final List mInitialRows;

    private final ValueFieldFactory mValueFieldFactory;

    private final AttributeOperatorValuePanel mRowsPanel = new AttributeOperatorValuePanel();

    private final JButton mFewerButton = new JButton("Fewer");

    /**
     * @param definitions the SearchCriterionDefinitions the rows choose from
     * @param rows the RowValues to start with; one empty row when there are none
     */
    public SearchCriteriaPanel(List definitions, List rows, ValueFieldFactory valueFieldFactory) {
        super();
        // Copying the lists means later additions or removals in the caller's lists do not change
        // the panel's definitions or what reset restores.
        mDefinitions = new ArrayList(definitions);
        mInitialRows = new ArrayList(rows);
        mValueFieldFactory = valueFieldFactory;

        JButton moreButton = new JButton("More");
        moreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRow(null);
                fireRowsChanged();
            }
        });
        mFewerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Fewer is enabled only while there is more than one row, so this button cannot
                // take away the last row.
                mRowsPanel.removeRow();
                updateFewerButton();
                fireRowsChanged();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(moreButton);
        buttons.add(mFewerButton);

        setLayout(new BorderLayout());
        add(mRowsPanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        addInitialRows();
    }

    private void addInitialRows() {
        // With no starting rows, one blank row is added so the panel never starts empty.
        if (mInitialRows.isEmpty()) {
            addRow(null);
        }
        for (Object row : mInitialRows) {
            addRow((RowValue) row);
        }
        updateFewerButton();
    }

    private void addRow(RowValue row) {
        final AttributeOperatorValueGui gui = new AttributeOperatorValueGui.EnhancedAttributeOperatorValueComboBox(mDefinitions,
            mValueFieldFactory);
        if (row != null) {
            // The attribute is passed as the label its definition gives, found by labelOf; the
            // operator and value are passed as stored.
            gui.updateGui(labelOf(row.getAttribute()), row.getOperator(), row.getValue());
        }
        gui.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // When a row changes its value editor, the old editor component is swapped for the
                // new one in the rows panel, so the new editor appears in the same place.
                if ("valueField".equals(event.getPropertyName())) {
                    mRowsPanel.replaceValueComponent(((ValueField) event.getOldValue()).getComponent(),
                        ((ValueField) event.getNewValue()).getComponent());
                }
            }
        });
        listenToChoice(gui.getAttributeComponent());
        listenToChoice(gui.getOperatorComponent());
        mRowsPanel.addRow(gui);
        updateFewerButton();
    }

    /**
     * The label the attribute combo box shows for an attribute of the definitions.
     */
    private Object labelOf(Object attribute) {
        for (Object definition : mDefinitions) {
            // Attributes are matched with equals, and the first matching definition gives the
            // label.
            if (((SearchCriterionDefinition) definition).getAttribute().equals(attribute)) {
                return ((SearchCriterionDefinition) definition).getAttributeLabel();
            }
        }
        // An attribute that no definition has is passed on unchanged as its own label.
        return attribute;
    }

    private void listenToChoice(JComponent component) {
        // Only combo boxes are listened to; a choice made in any other kind of component fires no
        // rows event.
        if (component instanceof JComboBox) {
            ((JComboBox) component).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireRowsChanged();
                }
            });
        }
    }

    private void updateFewerButton() {
        mFewerButton.setEnabled(mRowsPanel.getNumberOfRows() > 1);
    }

    private void fireRowsChanged() {
        // Because the old value is null, firePropertyChange never drops the event as unchanged, so
        // every change sends a fresh snapshot.
        firePropertyChange("rows", null, getRows());
    }

    /**
     * Back to the rows the panel started with, values cleared.
     */
    @Override
    public void reset() {
        // Empties the rows panel first, so any rows the user added are dropped; the starting rows
        // are then rebuilt and their values set to empty strings.
        while (mRowsPanel.getNumberOfRows() > 0) {
            mRowsPanel.removeRow();
        }
        addInitialRows();
        for (int i = 0; i < mRowsPanel.getNumberOfRows(); i++) {
            mRowsPanel.get(i).setValueFieldValue("");
        }
        revalidate();
        repaint();
    }

    @Override
    public RowValue[] getRows() {
        // Reads each row's current attribute, operator and value in row order; an empty rows panel
        // gives an empty array.
        RowValue[] rows = new RowValue[mRowsPanel.getNumberOfRows()];
        for (int i = 0; i < rows.length; i++) {
            AttributeOperatorValueGui gui = mRowsPanel.get(i);
            rows[i] = new RowValue(gui.getAttributeValue(), gui.getOperatorValue(), gui.getValue());
        }
        return rows;
    }
}
