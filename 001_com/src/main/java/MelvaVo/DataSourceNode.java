/*
 * Wraps a DataSource as a selectable table row that renders itself, tracking a checked flag with
 * property-change events, the chosen child series matcher, and a label derived from the source.
 * Construction picks the first child as the selection, and getDisplayLabel appends that
 * selection's name. All nodes share one static renderer component, which each node binds to itself
 * whenever a table asks for a cell.
 */
package MelvaVo;

import com.syrobex.datamodels.AdvancedPropertyChangeSupport;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceMatcher;
import com.syrobex.viewer.datasource.DataSourceOwner;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class DataSourceNode implements DataSourceOwner, TableCellRenderer {
    public static final String SELECTED_PROPERTY = "SELECTED";
    /**
     * Shared by every node, so updateRendererTree updates one component for all of them.
     */
    private static SharedRendererComponent sharedRenderer = new SharedRendererComponent();
    private DataSource dataSource;
    private boolean selected;
    private DataSourceMatcher selection;
    private String label;
    private AdvancedPropertyChangeSupport propertyChangeSupport = new AdvancedPropertyChangeSupport(this);

    public DataSourceNode(DataSource dataSource) {
        if (dataSource == null) {
            // A null source is rejected immediately, since the label and the selection are both
            // read from it.
            throw new IllegalArgumentException("DataSource is null");
        } else {
            this.dataSource = dataSource;
            this.selectFirstIfAvailable();
            this.setLabel(this.getDisplayName(this.dataSource));
        }
    }

    public static void updateRendererTree() {
        SwingUtilities.updateComponentTreeUI(sharedRenderer);
    }

    private String getDisplayName(DataSource dataSource) {
        String name = dataSource.getKey();
        // Blank keys, e.g. "  ", fall back to the source type's name.
        if (name == null || name.trim().length() == 0) {
            name = dataSource.getType().getName();
        }

        return name;
    }

    private void selectFirstIfAvailable() {
        if (this.hasSeries()) {
            // Assumes the first child is a DataSourceMatcher; any other type fails with
            // ClassCastException.
            this.setSelection((DataSourceMatcher) this.dataSource.getChildren().get(0));
        }

    }

    private void fireSelectionChanged(boolean newValue) {
        // The old value is the negation of the new one, which holds because setSelected fires only
        // on an actual change.
        this.propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "SELECTED", !newValue, newValue));
    }

    public void addWeakPropertyListener(String propertyName, PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.addWeakPropertyChangeListener(propertyName, propertyChangeListener);
    }

    public void removePropertyListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean newValue) {
        // Setting the same value again fires nothing.
        if (newValue != this.selected) {
            this.selected = newValue;
            this.fireSelectionChanged(newValue);
        }

    }

    @Override
    public DataSource getDataSource() {
        return this.dataSource;
    }

    public DataSourceMatcher getSelection() {
        return this.selection;
    }

    public void setSelection(DataSourceMatcher selection) {
        this.selection = selection;
    }

    public boolean hasSeries() {
        // False for both a null child list and an empty one.
        return this.getDataSource().getChildren() != null && this.getDataSource().getChildren().size() != 0;
    }

    public String getDisplayLabel() {
        String displayLabel = this.getLabel();
        if (this.hasSeries()) {
            // E.g. label "CT" with selection "Series 1" shows as "CT [Series 1]".
            displayLabel = displayLabel + " [" + this.getSelection().getName() + "]";
        }

        return displayLabel;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String displayName) {
        this.label = displayName;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Table, value and cell state are ignored: the shared component is rebound to this node
        // and returned, so it reflects the last node bound.
        sharedRenderer.bind(this);
        return sharedRenderer;
    }

    public void refreshSelection() {
        if (this.hasSeries()) {
            // Resets the selection to the first child, replacing any selection made since.
            this.selectFirstIfAvailable();
        }

    }
}
