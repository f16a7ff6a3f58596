/*
 * Orders two headers on one table column through the model's compareOrderHeaders, scaled by a
 * factor of 1 or -1 to pick the direction.
 */
package DrariNix.Gui;

import GartaTro.OrderHeader;

import java.util.Comparator;

class OrderHeaderComparator implements Comparator<OrderHeader>
{
    final int column;
    final int ascendingFactor;
    final OrderListTableModel tableModel;
    
    OrderHeaderComparator(OrderListTableModel tableModel, int colId, int factor)
    {
        this.tableModel = tableModel;
        column = colId;
        ascendingFactor = factor;
    }
    
    @Override
    public int compare(OrderHeader orderHeader1, OrderHeader orderHeader2)
    {
        int result = tableModel.compareOrderHeaders(orderHeader1, orderHeader2, column);
        if(result == 0)
        {
            //never report equal headers, so a sorted set keeps both of them
            return ascendingFactor * (-1);
        }
        // With factor -1, a result of -1 becomes 1, so that header sorts later.
        return ascendingFactor * result;
    }
}
