/*
 * Makes the owning editor revalidate whenever a step list's presenter changes; presenter-changed
 * events are the only ones overridden here.
 */
package MelvaVo;

class ProtocolChangeListener extends EmptyPresenterListener {

	 final ProtocolEditorPanel owner;

	    ProtocolChangeListener(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    @Override
	    public void onPresenterChanged(Presenter presenter){
	        owner.revalidate();
	    }
	}
