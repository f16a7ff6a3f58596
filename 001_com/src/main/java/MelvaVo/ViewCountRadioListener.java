/*
 * On a click of the "Most recent prior +" radio, reads the view-count spinner, makes only that
 * spinner editable and reports the recent tag for that count.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCountRadioListener implements ActionListener {
	
	final ChronologyChooser owner;
	
	ViewCountRadioListener(ChronologyChooser owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		int viewCount = ((Number)owner.viewCountSpinner.getValue()).intValue();
		this.owner.applyChronology(ChronologyTags.recentTag(viewCount), true, false);
	}
}
