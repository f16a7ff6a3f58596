/*
 * Routes table selection events from the search frame to the matching extender update, identifying
 * the table by reference.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.MasterDetailPanel;

import java.util.EventObject;

import javax.swing.JTable;

class TableSelectionListener implements EventListener {
    final CaseListFrameExtender extender;

    TableSelectionListener(CaseListFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The event source must be a JTable. Both panels are fetched on each event, so a missing
        // TeachingFileFrameExtender throws here.
        JTable eventTable = (JTable) event.getSource();

        MasterDetailPanel casePanel = extender.getPanel(true);
        MasterDetailPanel collectionPanel = extender.getPanel(false);
        // A selection in any other table, including the case panel's detail table, leaves every
        // menu item unchanged.
        if (eventTable == casePanel.getMasterTable()) {
            extender.updateSelectionState(casePanel, true);
        } else if (eventTable == collectionPanel.getDetailTable()) {
            extender.updateSelectionState(collectionPanel, false);
        } else if (eventTable == collectionPanel.getMasterTable()) {
            extender.updateCollectionItems();
        }
    }
}
