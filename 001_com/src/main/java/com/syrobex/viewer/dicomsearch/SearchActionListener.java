/*
 * Dispatches commands from the search results pane. The patient-studies command runs a new search
 * for the selected patient, and a command that maps to a load request type loads the selected
 * items with that type. Any other command only writes a trace.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class SearchActionListener implements ActionListener {

    final SearchResultsPane pane;

    SearchActionListener(SearchResultsPane pane) {
        this.pane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        List selected = pane.getMasterSelections().getFirstItems();
        // Computed before the command check; null means the command is not a load action.
        LoadRequestType requestType = SearchResultsPane.loadTypeForAction(actionCommand, pane.session);
        if (actionCommand.equals("LIST_STUDIES_FOR_PATIENT")) {
            // The patient command is tested first, so it wins even if loadTypeForAction also maps
            // it to a type.
            pane.performSearch(DicomSearchUtils.findPatientMatch(pane.getMasterSelections().getFirstItems()));
        }
        else if (requestType != null) {
            pane.loadStudies(selected, requestType);
        }
        else {
            DebugManager.getDefault().printTrace("Unknown action command: " + actionCommand);
        }
    }
}
