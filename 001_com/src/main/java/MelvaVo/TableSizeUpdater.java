/*
 * Fits each row height and column width of the table to its rendered contents, then sets the
 * scroll viewport to the total width and to the total height plus 5 pixels.
 */
package MelvaVo;

import java.awt.Dimension;

class TableSizeUpdater implements Runnable
{
    final DataSourceTable table;
    
    TableSizeUpdater(DataSourceTable table)
    {
        this.table = table;
    }
    
    public void run()
    {
        final int height = table.fitRowsHeight() + 5;
        final int width = table.fitColumnsWidth();
        
        final Dimension tableSize = new Dimension(width, height);
        table.setPreferredScrollableViewportSize(tableSize);
    }
}
