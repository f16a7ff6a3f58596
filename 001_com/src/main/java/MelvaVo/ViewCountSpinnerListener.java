/*
 * On each change of the view-count spinner, reports the recent tag for the new count, from 1 to
 * 50, without touching enabled states.
 */
package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewCountSpinnerListener implements ChangeListener {
	
	final ChronologyChooser owner;
	
	ViewCountSpinnerListener(ChronologyChooser owner) {
		this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		int count = ((Number)owner.viewCountSpinner.getValue()).intValue();
		this.owner.listener.onChronologySelected(ChronologyTags.recentTag(count));
	}
}
