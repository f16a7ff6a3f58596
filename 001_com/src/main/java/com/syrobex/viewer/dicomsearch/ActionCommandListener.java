/*
 * Routes action commands from the search results pane. The list-studies-for-patient command builds
 * a patient match from the first items of the detail selections and runs a new search on the
 * owner. Any other command is mapped to a load request type and loads the selected series, or is
 * only traced when no type maps to it.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class ActionCommandListener implements ActionListener {
    final SearchResultsPane owner;

    ActionCommandListener(SearchResultsPane owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final String actionCommand = e.getActionCommand();
        final List selectedSeries = owner.getDetailSelections().getFirstItems();
        // Resolved before the branch, but the list-studies command is checked first, so any load
        // type mapped to that name is ignored.
        final LoadRequestType requestType = SearchResultsPane.loadTypeForAction(actionCommand, owner.session);

        if (actionCommand.equals("LIST_STUDIES_FOR_PATIENT")) {
            Match patientCriteria = DicomSearchUtils.findPatientMatch(owner.getDetailSelections().getFirstItems());
            owner.performSearch(patientCriteria);
        }
        else if (requestType == null) {
            DebugManager.getDefault().printTrace("Unknown action command: " + actionCommand);
        }
        else {
            owner.loadSeries(selectedSeries, requestType);
        }
    }
}
