package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

public class ViewerMammographyHelper {

	/**
	 * A mammography protocol is returned only for MG data in a ViewingFrame whose session map is
	 * enabled; otherwise a no-op protocol.
	 */
	public static HangingProtocol createHangingProtocol(ImageView view) {
		if (view.getDataset().getModality() != Modality.MG) {
			return new NoHangingProtocol();
		}
		BaseViewerFrame frame = view.getMainframe();
		if (!(frame instanceof ViewingFrame)) {
			return new NoHangingProtocol();
		}

		if (frame.getSession().hasPrivilege(com.syrobex.datamodels.user.PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES)) {
			return new MammographyHangingProtocol(view);
		}
		else {
			return new NoHangingProtocol();
		}

	}

	/**
	 * Compute the difference vector between the midpoints of the first and last slices of a stack.  Must have at least
	 * two slices and the slices must have known orientation and be the same orientation.
	 *
	 * @param view - image view showing the stack
	 * @return vector between first and last slices, or null
	 */
	static Coordinate4D computeSliceVector(ImageView view) {
		ImageStack sortedImages = view.getSliceLayout().getSortedImages();
		
		// At least two slices are needed to form a direction.
		if (sortedImages.getSize() < 2) {
			return null;
		}

		// Uses the first and last slices of the sorted stack, e.g. positions 0 and 9 for ten
		// slices.
		ImageId firstImage = sortedImages.getImage(new StackPosition(0));
		ImageId lastImage  = sortedImages.getImage(new StackPosition(sortedImages.getSize() - 1));
		ImageParameters image1Parameters = view.getDataset().getImageParameters(firstImage);

		// Each slice's orientation is checked before its normal is used, since an unknown
		// orientation gives no usable normal.
		if (!image1Parameters.getImageGrid().isOrientationKnown()) {
			return null;
		}

		ImageParameters image2Parameters = view.getDataset().getImageParameters(lastImage);
		if (!image2Parameters.getImageGrid().isOrientationKnown()) {
			return null;
		}

		ViewOrientation view1 = ViewOrientation.getViewOrientationFromSliceNormal(image1Parameters.getNormalVector());
		ViewOrientation view2 = ViewOrientation.getViewOrientationFromSliceNormal(image2Parameters.getNormalVector());
		
		// Slices of different orientations give no single stack direction.
		if (view1 != view2) {
			return null;
		}

		Coordinate4D midpoint1 = image1Parameters.getMidpointWorld();
		Coordinate4D midpoint2 = image2Parameters.getMidpointWorld();
		// Points from the first slice's midpoint towards the last one's.
		return midpoint2.minus(midpoint1);
	}

	static MammographyView getMammographyView(ImageView view) {
		ImageId imageId = view.getCurrentImageId();
		// Reads the view code and laterality from the header of the image currently shown.
		return MammographyViewInspector.getMammographyView(view.getDataset().getSeriesHeader().getValueAccessor(imageId), false);
	}

}
