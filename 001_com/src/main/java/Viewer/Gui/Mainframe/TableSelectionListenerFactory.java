package Viewer.Gui.Mainframe;

import GuiUtilities.Table.ListSelectionListenerFactory;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

/**
 *<code>ListSelectionListenerFactory</code> for search tables.
 */
class TableSelectionListenerFactory implements ListSelectionListenerFactory {
    final SearchFrame searchFrame;

    /**
     * Creates a <code>ListSelectionListenerFactory</code> that creates <code>ListSelectionListener</code>s for search result tables.
     */
    TableSelectionListenerFactory(SearchFrame searchFrame)
    {
        this.searchFrame = searchFrame;
    }

    @Override
    public ListSelectionListener createListSelectionListener(JTable table)
    {
        // Each table gets its own listener that shares this factory and, through it, the search
        // frame.
        return new TableSelectionListener(this, table);
    }
}
