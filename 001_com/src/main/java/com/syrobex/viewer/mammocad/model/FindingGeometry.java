/*
 * Places a finding on an image with a center point, an optional outline, and the identifier of the
 * image those coordinates refer to.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.awt.geom.Point2D;

public class FindingGeometry {

    private final Point2D center;
    private final GraphicOutline outline;
    private final ReferencedImageIdentifier referencedImage;
    
    public FindingGeometry(Point2D center, GraphicOutline outline, ReferencedImageIdentifier referencedImage) {
        this.center = center;
        this.outline = outline;
        this.referencedImage = referencedImage;
    }
    
    public Point2D getCenter() {
        return this.center;
    }
    
    public GraphicOutline getOutline() {
        return outline;
    }

    public ReferencedImageIdentifier getReferencedImage() {
        return referencedImage;
    }

    public String toString() {
        // HasOutline shows only whether an outline exists. A null referenced image makes this call
        // throw NullPointerException, so toString needs one set.
        return String.format("%s [Center=%s, HasOutline=%s ReferencedImage=%s]",this.getClass().getSimpleName(), this.getCenter(), this.getOutline() != null, this.getReferencedImage().getSopInstanceUid());
    }
}
