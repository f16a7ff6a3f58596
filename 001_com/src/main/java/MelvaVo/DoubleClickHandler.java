/*
 * Opens the current selection on a double click, but only when every selected row of the results
 * table is online; otherwise the click does nothing.
 */
package MelvaVo;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

class DoubleClickHandler
        extends AbstractTableMouseListener {
    final RetrieveStatusFrame owner;

    DoubleClickHandler(RetrieveStatusFrame owner, RetrieveResultsTable table) {
        super(table);
        this.owner = owner;
    }

    @Override
    protected void mouseDoubleClicked() {
        // The cast assumes the table handed to the constructor is a RetrieveResultsTable; no load
        // request is sent while any selected row is offline.
        if (((RetrieveResultsTable) table).allSelectedOnline()) {
            owner.loadSelection(LoadRequestType.LOAD_IN_CURRENT);
        }
    }
}
