/*
 * Maps the Landscape slider's percentage to the mask weight and shows it: 0 % subtracts the full
 * mask, 30 % gives scale 0.7, and 100 % gives 0, subtracting nothing and adding no offset.
 */
package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IntensitySliderListener implements ChangeListener {
	final SubtractionDialog dialog;

	IntensitySliderListener(SubtractionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int intensity = dialog.intensitySlider.getValue();

		dialog.intensityLabel.setText(String.valueOf(intensity) + " %");

		dialog.dsaDataset.setIntensityScale(1.0 - (intensity / 100.0));
	}
}
