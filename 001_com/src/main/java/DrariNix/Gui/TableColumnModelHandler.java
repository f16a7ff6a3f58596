/*
 * Saves the whole column layout through the pane whenever a column is resized or moved; additions,
 * removals and selection changes are ignored.
 */
package DrariNix.Gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class TableColumnModelHandler implements TableColumnModelListener
{
    final ListOfOrdersPane pane;
    
    TableColumnModelHandler(ListOfOrdersPane pane)
    {
        this.pane = pane;
    }
    
    @Override
    public void columnAdded(TableColumnModelEvent tableColumnModelEvent)
    {
    }
    
    @Override
    public void columnMarginChanged(ChangeEvent changeEvent)
    {
    	// Fires for each width change, so a drag-resize writes the preferences many times.
    	pane.saveColumnInformation();
    }
    
    @Override
    public void columnMoved(TableColumnModelEvent tableColumnModelEvent)
    {
    	// Fires on every step of a column drag as well.
    	pane.saveColumnInformation();
    }
    
    @Override
    public void columnRemoved(TableColumnModelEvent tableColumnModelEvent)
    {
    }
    
    @Override
    public void columnSelectionChanged(ListSelectionEvent listSelectionEvent)
    {
    }
}
