/*
 * Supplies rendering inputs: per-image parameters as an opaque object, which is passed back to get
 * the distances to the first and last slice, plus view-wide settings.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface VolumeRenderDataProvider {

    public Object getImageParameters(ImageId imageId);

    public Coordinate4D getSliceVector();

    public double getDistanceToLastSlice(Object imageParameters);

    public View3DTransferFunction getTransferFunction();

    public double getSlabThickness();

    public VolumeRenderParameters.FilterType getFilterType();

    public double getDistanceToFirstSlice(Object imageParameters);
}
