/*
 * Answers the action bar's queries about the editor: the OK result and the default result are both
 * rebuilt from the current editor state on each call, and unsaved changes mirror the owner's
 * changed flag.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.manager.DialogActionHandler;

class ProtocolSnapshotProvider implements DialogActionHandler {

	 final ProtocolEditorPanel owner;

	    ProtocolSnapshotProvider(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    public ProtocolDefinition getProtocol() {
	        return owner.buildProtocol();
	    }

	    @Override
	    public ProtocolDefinition getDefaultResult() {
	        // Passes a freshly built protocol through ProtocolDefinition's single-argument
	        // constructor.
	        return new ProtocolDefinition(owner.buildProtocol());
	    }

	    @Override
	    public boolean hasUnsavedChanges() {
	        return owner.changed;
	    }

	    @Override
	    public Object getOkResult() {
	        return getProtocol();
	    }
}
