/*
 * On each change of the months spinner, reports the month tag for its new value, leaving the
 * spinners' enabled states untouched.
 */
package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MonthsSpinnerListener implements ChangeListener {
	
	final ChronologyChooser owner;
	
	MonthsSpinnerListener(ChronologyChooser owner) {
		this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		int months = ((Number)owner.monthsSpinner.getValue()).intValue();
		this.owner.listener.onChronologySelected(ChronologyTags.monthTag(months));
	}
}
