/*
 * Every TableCellEditor method forwards unchanged to the wrapped editor, so on its own this class
 * behaves exactly like that editor. A subclass can override single methods and keep the rest.
 */
package Viewer.Preferences;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Wraps a TableCellEditor
 */
class TableCellEditorDelegate implements TableCellEditor
{
    /**
     * Must not be null, since each method dereferences it.
     */
    private final TableCellEditor delegate;
    
    public TableCellEditorDelegate(TableCellEditor delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void cancelCellEditing()
    {
        delegate.cancelCellEditing();
    }

    @Override
    public boolean stopCellEditing()
    {
        // Returns the wrapped editor's verdict; false means editing continues.
        return delegate.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue()
    {
        // The value comes straight from the wrapped editor, with no conversion.
        return delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        return delegate.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return delegate.shouldSelectCell(anEvent);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l)
    {
        delegate.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l)
    {
        delegate.removeCellEditorListener(l);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        return delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
    
}
