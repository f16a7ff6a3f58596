/*
 * Table model for the retrieval window that exposes its row objects and sets the default sort by
 * level: PName, SerDate, SerNum for series, or PName, StuDate for studies.
 */
package MelvaVo;

import java.util.List;
import java.util.Map;

class RetrieveTableModel extends SortableTableModel
{
    final RetrieveStatusFrame dialog;

    RetrieveTableModel(RetrieveStatusFrame dialog, List data, Map columns)
    {
        super(data, columns);
        this.dialog = dialog;
    }

    public Object getItemAt(int index)
    {
        // The index is a model row, not a view row.
        return rows.get(index);
    }

    @Override
    protected void initSortOrder()
    {
        // Reads dialog, which is assigned after the superclass constructor; the superclass calls
        // this only lazily from sortRows.
        if (dialog.searchResults.isSeriesLevel())
        {
            sortField = "PName";
            sortAscending = true;
            lastSortField = "SerDate";
            lastSortAscending = true;
            olderSortField = "SerNum";
            olderSortAscending = true;
        }
        else
        {
            sortField = "PName";
            sortAscending = true;
            lastSortField = "StuDate";
            lastSortAscending = true;
            olderSortField = null;
            olderSortAscending = true;
        }
    }
}
