/*
 * Handles the step library's own selection. Choosing an entry refreshes both tab models, resets
 * the step listeners and forwards the entry to the callbacks; a cleared library selection is
 * forwarded only when nothing is selected anywhere.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;

class StepChangeCallback implements SelectionListener {

	 final ProtocolStepSelectionModel owner;

	    StepChangeCallback(ProtocolStepSelectionModel protocolstepselectionmodel) {
	        owner = protocolstepselectionmodel;
	    }

	    @Override
	    public void selectionChanged(ProtocolEntry ruleEntry) {
	        owner.stepTabs.getNoPriorsView().getModel().refresh();
	        owner.stepTabs.getWithPriorsView().getModel().refresh();
	        // The reset goes out before the load, so listeners see the tab selection cleared
	        // first.
	        owner.notifyCleared();
	        owner.notifyLoaded(ruleEntry);
	    }

	    @Override
	    public void selectionCleared() {
	        if (owner.isClearable()) {
	            owner.notifyChanged();
	        }
	    }
	}
