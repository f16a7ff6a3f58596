/*
 * On a click of the months radio, reads the months spinner, makes only that spinner editable and
 * reports the month tag for the value.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonthsRadioListener implements ActionListener {
	
	final ChronologyChooser owner;
	
	MonthsRadioListener(ChronologyChooser owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		int months = ((Number)owner.monthsSpinner.getValue()).intValue();
		this.owner.applyChronology(ChronologyTags.monthTag(months), false, true);
	}
}
