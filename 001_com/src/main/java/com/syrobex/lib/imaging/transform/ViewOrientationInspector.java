package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

/**
 * Finds the view orientation of an image from its DICOM orientation.
 */
public class ViewOrientationInspector {

    private ViewOrientationInspector() {
    }

    /** The view of the image's slice normal; UNSUPPORTED when the image has no orientation. */
    public static ViewOrientation lookup(ImageDicomValueAccessor accessor) {
        return ViewOrientation.getViewOrientationFromSliceNormal(ImageGridDicomUtils.getNormalVector(accessor));
    }
}
