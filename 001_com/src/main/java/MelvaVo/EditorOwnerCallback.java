/*
 * Makes the owning editor revalidate on any name or description edit, which also marks it changed.
 */
package MelvaVo;

class EditorOwnerCallback implements EditListener {

	 final ProtocolEditorPanel owner;

	    EditorOwnerCallback(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    @Override
	    public void onChange() {
	        owner.revalidate();
	    }
}
