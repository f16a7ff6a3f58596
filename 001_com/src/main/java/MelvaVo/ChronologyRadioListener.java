/*
 * Action listener for a radio with a fixed tag: on click it disables both chooser spinners and
 * reports the tag bound at construction.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChronologyRadioListener implements ActionListener {
	
	final ChronologyTag chronology;
	final ChronologyChooser owner;
	
	ChronologyRadioListener(ChronologyChooser owner, ChronologyTag chronology) {
		this.owner = owner;
		this.chronology = chronology;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.applyChronology(chronology, false, false);
	}
}
