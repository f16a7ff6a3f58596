/*
 * Refreshes a frame when candidate patient relevancy changes by firing a generic event from the
 * frame and then relaying out its layout; LoadLifetimeManager registers it on each prior manager
 * it binds.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.CandidatePatientIdManager;

import Viewer.Event.GenericEvent;

class CandidatePatientListener implements CandidatePatientIdManager.CandidatePatientRelevancyListener {
    final LoadLifetimeManager manager;

    CandidatePatientListener(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void candidatePatientRelevancyChanged(String candidateId, boolean newValue)
    {
        // The candidate id and new value are not used, so every change triggers the same refresh.
        DebugManager.getDefault().printTrace("LoadLifetimeManager: candidate patient relevancy changed");
        manager.frame.fireEvent(new GenericEvent(manager.frame));
        manager.getLayoutManager().relayout();
    }
}
