/*
 * Reacts to table selection events from the search frame. When the event comes from the collection
 * panel's detail table, the case menu is enabled exactly when one row is selected there; events
 * from other tables are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

import javax.swing.JTable;

class TableSelectionListener implements EventListener {

    final TeachingCollectionSearchPanel owner;

    TableSelectionListener(TeachingCollectionSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject e) {
        JTable source = (JTable)e.getSource();
        JTable detailTable = owner.getMasterDetailPanel().getDetailTable();
        if (source == detailTable) {
            boolean singleSelection = (owner.getMasterDetailPanel().getDetailSelections().size() == 1);
            owner.setCaseMenuEnabled(singleSelection);
        }
    }
}
