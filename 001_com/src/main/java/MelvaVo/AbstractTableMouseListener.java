/*
 * Base for table mouse listeners: hands the table's popup menu to the superclass and keeps the
 * ResultsTable for subclasses.
 */
package MelvaVo;

import GuiUtilities.Table.TableMouseListener;

abstract class AbstractTableMouseListener extends TableMouseListener
{

    public AbstractTableMouseListener(final ResultsTable table)
    {
        super(table.getPopupMenu());
        this.table = table;
    }

    protected ResultsTable table;
}
