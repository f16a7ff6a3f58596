/*
 * Declares how a caller sets an MPR plane's orientation, slice geometry, plane points, slice
 * position and spacing, and reads back its angle, thickness and spacing.
 */
package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;

public interface MprPlaneController {

	void setOrientation(ViewOrientation orientation);
	void setSliceGeometry(double width, Coordinate4D planePoint,
			Coordinate4D perpendicularPoint);
	void setPlanePoints(Coordinate4D imagePlanePoint,
			Coordinate4D uVector, Coordinate4D vVector);
	void setSlicePosition(double k, Coordinate4D p0);
	double getAngle();
	void setSpacing(double spacing);
	double getThickness();
	double getSpacing();
}
