/*
 * On any tab-pane change, finds which tab's step model is now showing and passes it to the
 * selection model's step-changed listeners.
 */
package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionChangeListener implements ChangeListener {

	 final ProtocolStepSelectionModel owner;

	    SelectionChangeListener(ProtocolStepSelectionModel protocolstepselectionmodel) {
	        owner = protocolstepselectionmodel;
	    }

	    @Override
	    public void stateChanged(ChangeEvent e) {
	        StepViewModelList selected = owner.getSelectedStep();
	        owner.notifyStep(selected);
	    }
}
