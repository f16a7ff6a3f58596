/*
 * DICOM object updater that writes the current window level of one image into a DICOM object.
 * setImageId must choose the image before update runs. update reads that image's window level from
 * the display state, converts its centre and width to DICOM values and stores both.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

public class WindowLevelUpdater implements DicomObjectUpdater {
	private final Viewer.Imaging.SliceDisplay.DisplayState sliceDisplay;
	/**
	 * Stays null until setImageId is called.
	 */
	private ImageId imageId = null;

	public WindowLevelUpdater(Viewer.Imaging.SliceDisplay.DisplayState display) {
		sliceDisplay = display;
	}

	public void setImageId(ImageId i) {
		imageId = i;
	}

	@Override
	public void update(DicomObject obj) throws DicomException {
		WindowLevel wl = sliceDisplay.getParameters(imageId).getWindowLevel();

		// Centre and width each go through their own WindowLevel conversion before being stored.
		double rawCenter = WindowLevel.convertToDicomWindowCentre(wl
				.getCentre());
		double rawWidth = WindowLevel.convertToDicomWindowWidth(wl.getWidth());

		// Store the current window level in the DICOM object
		obj.set(487, new Double(rawCenter));
		obj.set(488, new Double(rawWidth));
		obj.deleteItem(492);

	}
}
