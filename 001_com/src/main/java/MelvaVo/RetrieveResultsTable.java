/*
 * Results table for the retrieval window that can tell whether the selection is ready to view,
 * meaning each selected row's Status attribute is ONLINE. Rows are read as series or study records
 * according to the level given at construction.
 */
package MelvaVo;

import javax.swing.JPopupMenu;

class RetrieveResultsTable extends ResultsTable
{
    private boolean seriesLevel;
    final RetrieveStatusFrame dialog;

    RetrieveResultsTable(RetrieveStatusFrame dialog, RetrieveTableModel model, JPopupMenu contextMenu, boolean seriesLevel)
    {
        super(model, contextMenu);
        this.dialog = dialog;
        this.seriesLevel = seriesLevel;
    }

    public boolean hasReadySelection()
    {
        // An empty selection is not ready, even though allSelectedOnline alone returns true for
        // it.
        return getSelectedRowCount() > 0 && allSelectedOnline();
    }

    public boolean allSelectedOnline()
    {
        RetrieveTableModel model = (RetrieveTableModel) getModel();
        boolean allOnline = true;
        int[] indices = getSelectedRows();

        // Stops at the first selected row that is not online.
        for (int i = 0; i < indices.length; ++i)
        {
            if (seriesLevel)
            {
                if ((StatusValue) ((SeriesRecord) model.getItemAt(indices[i])).getAttribute("Status")
                        != StatusValue.ONLINE)
                {
                    allOnline = false;
                    break;
                }
            }
            else
            {
                if ((StatusValue) ((StudyRecord) model.getItemAt(indices[i])).getAttribute("Status")
                        != StatusValue.ONLINE)
                {
                    allOnline = false;
                    break;
                }
            }
        }

        return allOnline;
    }
}
