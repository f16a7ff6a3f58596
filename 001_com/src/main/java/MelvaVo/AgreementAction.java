/*
 * Forwards the checked state of the acknowledgement check box to an AgreementListener each time
 * the box is toggled.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

class AgreementAction extends AbstractAction {
	final AgreementListener listener;
	final BreakGlassInfoPanel owner;
	
	AgreementAction(BreakGlassInfoPanel owner, final String a_acknowledgementText, AgreementListener a_listener) {
		super(a_acknowledgementText);
		this.owner = owner;
		listener = a_listener;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// The cast assumes the action is attached only to a JCheckBox, as BreakGlassInfoPanel
		// does.
		final JCheckBox source = (JCheckBox)event.getSource();
		
		listener.onAcknowledgementChanged(source.isSelected());
	}
}
