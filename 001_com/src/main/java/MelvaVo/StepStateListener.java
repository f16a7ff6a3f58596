/*
 * Watches one tab's step model, the one held in stepState, and turns its events into
 * selection-model notifications.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

class StepStateListener extends EmptyPresenterListener {

	   final StepScrollContainer stepState;
	    final ProtocolStepSelectionModel owner;

	    StepStateListener(ProtocolStepSelectionModel protocolstepselectionmodel, StepScrollContainer stepscrollcontainer) {
	        owner = protocolstepselectionmodel;
	        stepState = stepscrollcontainer;
	    }

	    @Override
	    public void onPresenterChanged(Presenter p) {
	        DefinitionStep layoutState = p.getLayoutState();
	        // No layout state means this tab lost its selection: listeners are reset, and
	        // callbacks are also cleared when the other tab and the library have no selection
	        // either.
	        if (layoutState == null) {
	            owner.notifyCleared();
	            if (owner.isClearable()) {
	                owner.notifyChanged();
	            }
	        } else {
	            owner.notifySelected((StepViewModelList)p, layoutState);
	        }
	    }

	    /**
	     * A step chosen in this tab clears the library selection and refreshes the other tab. It
	     * then reports the selection and loads a library entry built from the step's definition.
	     */
	    @Override
	    public void onLayoutStateChanged(DefinitionStep definitionStep) {
	        owner.editor.getSelectionModel().clearSelection();

	        if (owner.stepTabs.getNoPriorsView() == stepState) {
	            owner.stepTabs.getWithPriorsView().getModel().refresh();
	        } else {
	            owner.stepTabs.getNoPriorsView().getModel().refresh();
	        }

	        owner.notifySelected((StepViewModelList)stepState.getModel(), definitionStep);

	        ProtocolEntry ruleEntry = owner.editor.createStepModel(definitionStep.getDefinition(), false, false);
	        owner.notifyLoaded(ruleEntry);
	    }

	    @Override
	    public void onRefresh() {
	        // The reset is sent only when neither tab has a selection; clearing the callbacks also
	        // needs the library to have no active entry.
	        if (owner.hasNoSelection()) {
	            owner.notifyCleared();
	        }

	        if (owner.isClearable()) {
	            owner.notifyChanged();
	        }
	    }
}
