/*
 * Produces the two orientation labels for a mammography image view from the world-space vector
 * between its first and last slices. The constructor reads the mammography view once.
 * getOrientationLabels recomputes the slice vector on each call, then chooses a label pair from
 * the view code or the plane of the vector. The sign of one vector component sets the order of the
 * pair. Each case it cannot resolve yields null.
 */
package Viewer.Gui.ViewingArea;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;

class MammographyHangingProtocol implements HangingProtocol {
	
	private static final String HEAD = "H";
	private static final String FOOT = "F";
	private static final String POSTERIOR = "P";
	private static final String ANTERIOR = "A";
	private static final String LATERAL = "L";
	private static final String MEDIAL = "M";
	
	private static final ImmutableList CORONAL_LABELS = ImmutableList.of(ANTERIOR, POSTERIOR);
	private static final ImmutableList AXIAL_LABELS = ImmutableList.of(FOOT, HEAD);

	private final ImageView imageView;
	private final MammographyView mammographyView;

	MammographyHangingProtocol(ImageView imageView) {
		this.imageView = imageView;
		// Read once, so laterality and view code come from the image current at construction time.
		mammographyView = ViewerMammographyHelper.getMammographyView(this.imageView);
	}

	@Override
	public ImmutableList getOrientationLabels() {
		Coordinate4D sliceVector = ViewerMammographyHelper.computeSliceVector(imageView);

		// Null here covers stacks with fewer than two slices, unknown orientation, or first and
		// last slices in different planes.
		if (sliceVector == null) {
			return null;
		}
		
		ViewOrientation viewFromSliceNormal = ViewOrientation.getViewOrientationFromSliceNormal(sliceVector);
		// An MLO view takes the laterality branch whatever plane the slice vector falls in.
		if (isMlo() || viewFromSliceNormal == ViewOrientation.SAGITTAL) {
			// Example: a left-side stack whose vector has a negative first component gets labels
			// (L, M).
			boolean vectorNegative = sliceVector.get(0) < 0;
			return getLateralityLabels(vectorNegative);
		}
		else if (viewFromSliceNormal == ViewOrientation.CORONAL) {
			// A negative second component flips the pair to (P, A).
			if (sliceVector.get(1) < 0) {
				return CORONAL_LABELS.reverse();
			}
			else {
				return CORONAL_LABELS;
			}
		}
		else if (viewFromSliceNormal == ViewOrientation.AXIAL) {
			// A negative third component flips the pair to (H, F).
			if (sliceVector.get(2) < 0) {
				return AXIAL_LABELS.reverse();
			}
			else {
				return AXIAL_LABELS;
			}
		}
		else {
			return null;
		}
	}

	private boolean isMlo() {
		return mammographyView.getView() == MammographyViewCode.MLO;
	}

	private ImmutableList getLateralityLabels(boolean vectorNegative) {
		ImageLaterality laterality = mammographyView.getLaterality();

		if (laterality == ImageLaterality.Left) {
			return vectorNegative ? ImmutableList.of(LATERAL, MEDIAL) : ImmutableList.of(MEDIAL, LATERAL);
		}
		else if (laterality == ImageLaterality.Right) {
			// Right laterality uses the opposite order to Left for the same sign, so the two sides
			// mirror each other.
			return vectorNegative ? ImmutableList.of(MEDIAL, LATERAL) : ImmutableList.of(LATERAL, MEDIAL);
		}
		else {
			// Any laterality other than Left or Right gives no labels.
			return null;
		}
	}

	@Override
	public boolean isApplicable() {
		return true; // If we made it this far, we're good
	}

}
