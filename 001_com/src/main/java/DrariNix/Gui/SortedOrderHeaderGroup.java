/*
 * Holds the order headers of one accession in a TreeSet sorted by the model's comparator, and
 * orders groups against each other by their first header.
 */
package DrariNix.Gui;

import GartaTro.OrderHeader;

import java.util.SortedSet;
import java.util.TreeSet;

class SortedOrderHeaderGroup implements Comparable<SortedOrderHeaderGroup>
{
    private SortedSet mOrderHeaders;
    
    final OrderListTableModel tableModel;
    
    public SortedOrderHeaderGroup(OrderListTableModel tableModel)
    {
        this.tableModel = tableModel;
        // Reads the model's comparator at creation, so the model must assign it before building
        // any group.
        this.mOrderHeaders = new TreeSet(tableModel.mOrderHeaderComparator);
    }
    
    public void addItem(OrderHeader item)
    {
        mOrderHeaders.add(item);
    }
    
    public SortedSet getItems()
    {
        return mOrderHeaders;
    }
    
    private OrderHeader getFirstItem()
    {
        return (OrderHeader)mOrderHeaders.first();
    }
    
    @Override
    public int compareTo(SortedOrderHeaderGroup other)
    {
        return tableModel.mOrderHeaderComparator.compare(this.getFirstItem(), other.getFirstItem());
    }
}
