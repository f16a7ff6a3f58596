/*
 * Copies the step library's busy state into the owner's busy flag, then refreshes the buttons so
 * OK and Cancel are disabled while an edit is in progress.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.EditStateListener;

class EditingStateCallback implements EditStateListener {

	 final ProtocolEditorPanel owner;

	    EditingStateCallback(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    @Override
	    public void editStateChanged(boolean busy) {
	        owner.busy = busy;
	        owner.updateButtons();
	    }
}
