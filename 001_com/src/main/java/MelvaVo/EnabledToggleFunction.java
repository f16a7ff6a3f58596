/*
 * Guava Function handed to the step editor toolbar: it enables or disables both step tabs' views
 * and shows or hides the action bar buttons, always returning null.
 */
package MelvaVo;

import com.google.common.base.Function;

class EnabledToggleFunction implements Function {

	 final ProtocolEditorPanel owner;

	    EnabledToggleFunction(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    public Object applyEnabled(Boolean enabled) {
	        owner.stepTabs.setViewsEnabled(enabled.booleanValue());
	        owner.actionBar.setButtonsVisible(enabled.booleanValue());
	        return null;
	    }

	    @Override
	    public Object apply(Object obj) {
	        // A non-Boolean argument fails the cast, and a null Boolean throws when unboxed.
	        return applyEnabled((Boolean)obj);
	    }
	}
