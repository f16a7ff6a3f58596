package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.Refreshable;

/**
 * On refresh, re-applies the entry's active state to the owner as its selection.
 */
class ProtocolManagerCallback implements Refreshable {

	final StepDefinitionView owner;

	    ProtocolManagerCallback(StepDefinitionView stepdefinitionview) {
	        owner = stepdefinitionview;
	    }

	    @Override
	    public void refresh() {
	        owner.setSelectedState(owner.step.isActive());
	    }
	
}
