/*
 * Table model that shows a fixed list of order headers in seven read-only columns. The constructor
 * groups the headers by accession, orders each group with an OrderHeaderComparator on the date
 * column, orders the groups by their first header, and flattens them into mOrderHeaderList.
 * getValueAt and getExamId read that list by row. compareOrderHeaders serves both the comparator
 * and the pane's row banding. The exam id is the PACS key in IHE mode and the accession otherwise.
 */
package DrariNix.Gui;

import DrariNix.Util.ReportViewerUtil;

import GartaTro.OrderHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

//The model for the Table
class OrderListTableModel extends DefaultTableModel
{
    /**
     * Rows in display order, built once by groupAndSortOrderHeaders.
     */
    private List mOrderHeaderList;

	private String [] mColumnNames;
	private boolean mIheMode = false;

    
    Comparator mOrderHeaderComparator;
    final ListOfOrdersPane pane;
    
    public OrderListTableModel(ListOfOrdersPane pane, List orderHeaders, String [] colNames, boolean inIheMode)
    {
		// The superclass reports the input size as the row count; it equals the flattened list's
		// size because the comparator never reports two headers equal, so no group drops a header.
		super(orderHeaders.size(), colNames.length);

        this.pane = pane;
		
		groupAndSortOrderHeaders(orderHeaders);

		mColumnNames = colNames;
		mIheMode = inIheMode;
    }
    
    /**
     * Compares by the value each column shows, using 0 to 6 as in getValueAt; any other column
     * gives 0. Column 1 compares accessions even in IHE mode.
     */
    final int compareOrderHeaders(OrderHeader  orderHeader1, OrderHeader  orderHeader2, int column)
    {
        int retval = 0;
        switch (column)
        {
	        case 0:
	            retval = ReportViewerUtil.compareOrderDateTimes(orderHeader1, orderHeader2);
	            break;
	        case 1:
	            retval = compareStrings(orderHeader1.getAccession(), orderHeader2.getAccession());
	            break;
	        case 2:
	            retval = compareStrings(orderHeader1.getModality(), orderHeader2.getModality());
	            break;
	        case 3:
	            retval = compareStrings(pane.mOrderStatusProvider.getStatus(orderHeader1), pane.mOrderStatusProvider.getStatus(orderHeader2));
	            break;
	        case 4:
	            retval = compareStrings(orderHeader1.getReportingMd(), orderHeader2.getReportingMd());
	            break;
	        case 5:
	            retval = compareStrings(orderHeader1.getReferringPhysician(), orderHeader2.getReferringPhysician());
	            break;
	        case 6:
	            retval = compareStrings(orderHeader1.getDescription(), orderHeader2.getDescription());
	            break;
        }
        return retval;
    }
    
    /**
     * A null sorts after any string: (null, "CT") gives 1, ("CT", null) gives -1, and two nulls
     * give 0.
     */
    private int compareStrings(String value1, String value2)
    {
        int retval = 0;
        if(value1 == null && value2 == null)
        {
            retval = 0;
        }
        else if(value1 == null)
        {
            retval = 1;
        }
        else if(value2 == null)
        {
            retval = -1;
        }
        else
        {
            retval = value1.compareTo(value2);
        }        
        return retval;
    }
    
	private Comparator createOrderHeaderComparator(int colId, boolean upDateTimeDescending)
	{
	    // True keeps the comparison's own order (factor 1), and false reverses it (factor -1).
	    int factor = 1;
	    if(upDateTimeDescending)
	    {
	       factor = 1;
	    }
	    else
	    {
	        factor = -1;
	    }
	        
		return new OrderHeaderComparator(this, colId, factor);
	}
	
	private void groupAndSortOrderHeaders(List orderHeaders)
	{
	    // Must be set before any group is created, because each group's TreeSet takes this
	    // comparator; false reverses compareOrderDateTimes.
	    mOrderHeaderComparator = createOrderHeaderComparator(0, false);

	    Map orderHeaderGroups = new HashMap();
	    for(Iterator itOrderHeaders = orderHeaders.iterator(); 
	    		itOrderHeaders.hasNext(); )
	    {
	        OrderHeader orderHeader = (OrderHeader) itOrderHeaders.next();
	        String accession = orderHeader.getAccession();
	        SortedOrderHeaderGroup group = null;
	        // HashMap allows a null key, so headers without an accession form one group.
	        group = (SortedOrderHeaderGroup)orderHeaderGroups.get(accession);
	        if(group == null)
	        {
	            group = new SortedOrderHeaderGroup(this);
	            orderHeaderGroups.put(accession, group);
	        }
	        group.addItem(orderHeader);
	    }
	    
	    //Now sort the groups by their first order's date time
	    List sortedGroups = new ArrayList(orderHeaderGroups.values());
	    // Groups are ordered by their first header under the same reversed date comparison, which
	    // keeps each accession's orders next to each other.
	    Collections.sort(sortedGroups);
	    
	    //put the sorted order headers in a list
	    mOrderHeaderList = new ArrayList();
	    for(Iterator itGroups = sortedGroups.iterator(); itGroups.hasNext(); )
	    {
	        SortedOrderHeaderGroup group = (SortedOrderHeaderGroup) itGroups.next();
	        mOrderHeaderList.addAll(group.getItems());
	    }
	}
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
		return false;
    }

    @Override
    public String getColumnName(int col)
    {
		return mColumnNames[col];
    }
    
    //Get the order header for a particular row.
    public OrderHeader getOrderHeader(int headerIndex)
    {
        return (OrderHeader)mOrderHeaderList.get(headerIndex);
    }

    public String getExamId(int index)
    {

		OrderHeader orderHeader = getOrderHeader(index);
		
		// Gives the same value column 1 shows for this row.
		return (mIheMode == true) ? orderHeader.getPacsKey() :  orderHeader.getAccession();
    }
    
    @Override
    public Object getValueAt(int row, int col)
    {
		OrderHeader orderHeader = (OrderHeader)mOrderHeaderList.get(row);

		switch (col)
		{
			case 0:
			    return ReportViewer.formatOrderHeaderStudyDateTime(orderHeader, null);
			case 1:
			    return mIheMode == true ? orderHeader.getPacsKey() : orderHeader.getAccession();
			case 2:
			    return orderHeader.getModality();
			case 3:
				return pane.mOrderStatusProvider.getStatus(orderHeader);
			case 4:
				return orderHeader.getReportingMd();
			case 5:
				return orderHeader.getReferringPhysician();
			case 6:
				return orderHeader.getDescription();
			default:
				// Columns past 6 show nothing.
				return null;
		}
    }
}
