package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.Refreshable;

/**
 * On refresh, re-applies the view's current selection to the owner.
 */
class ProtocolManagerCallback implements Refreshable {

	final StepDefinitionView owner;

	    ProtocolManagerCallback(StepDefinitionView stepdefinitionview) {
	        owner = stepdefinitionview;
	    }

	    @Override
	    public void refresh() {
	        owner.applySelection(owner.view.getSelection());
	    }
	
}
