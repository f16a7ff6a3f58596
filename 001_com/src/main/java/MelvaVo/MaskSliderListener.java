/*
 * Applies the mask slider: the 1-based value picks the stack slice one lower (5 picks position 4)
 * as the dataset's mask, and the label shows the value.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaskSliderListener implements ChangeListener {
	final SubtractionDialog dialog;

	MaskSliderListener(SubtractionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int index = dialog.maskSlider.getValue();
		ImageId id = dialog.getSliceId(index - 1);
		dialog.dsaDataset.setMaskImageId(id);

		dialog.maskLabel.setText(String.valueOf(index));
	}
}
