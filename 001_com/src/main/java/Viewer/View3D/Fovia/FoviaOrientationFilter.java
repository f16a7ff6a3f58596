/*
 * Orientation filter that accepts only orientations parallel to a fixed reference normal, within
 * the angular tolerance of FoviaReconstruction.isParallel.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;

final class FoviaOrientationFilter implements OrientationFilter
{
	final Coordinate4D reference;

	FoviaOrientationFilter(Coordinate4D reference)
	{
		this.reference = reference;
	}

	@Override
	public boolean acceptOrientation(Coordinate4D orientation)
	{
		return FoviaReconstruction.isParallel(orientation, reference);
	}
}
