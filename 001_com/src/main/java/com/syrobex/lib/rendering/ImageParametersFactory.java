/*
 * Builds ImageParameters from a DICOM value accessor. The image grid and pixel range info are read
 * once here. The anonymous subclass keeps the accessor and the shift, and reads slice thickness,
 * component count, value transform and padding range from them on each call rather than storing
 * them.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

public class ImageParametersFactory {
    public static ImageParameters createImageParameters(final ImageDicomValueAccessor accessor,
            final int pixelValueShift, ImageId imageId) {
        
        // create an image grid        
        final ImageGrid imageGrid = ImageGridDicomUtils.getImageGrid(accessor, imageId);
        // The same pixelValueShift goes into this range info and into the transform and padding
        // range below.
        final ImageParameters.ImagePixelRangeInfo imagePixelRangeInfo = RenderingDicomUtils.getPixelValueRangeInfo(
                accessor, pixelValueShift);        
        // 10.0 only satisfies the constructor; getSliceThickness reads the accessor.
        return new ImageParameters(imageGrid, imagePixelRangeInfo, 10.0) {
            
            @Override
            public double getSliceThickness() {
                return ImagingDicomUtils.getSliceThickness(accessor, 10.0);
            }
            
            @Override
            public int getNumberOfComponents() {
                return ImagingDicomUtils.getNumberOfComponents(accessor);
            }
            
            @Override
            public Transform1D getPixelValueTransform() throws TransformException {
                // A new transform is built on every call, and any TransformException reaches the
                // caller; convertPixelToReal catches it and returns the raw pixel value.
                return RenderingDicomUtils.createPixelValueTransform(accessor, pixelValueShift);
            }
            
            @Override
            public ImagePixelRangeInfo getPixelPaddingValueRange() {
                return RenderingDicomUtils.getPixelPaddingValueRangeInfo(accessor, pixelValueShift);
            }            
        };
    }
    
}
