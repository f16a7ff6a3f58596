/*
 * Image parameters whose pixel value transform is a fixed linear transform given at construction.
 * The component count is taken from another parameter set, and no padding range is reported.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;

/**
 * A set of image parameters that apply a linear transform to pixel values.
 */
public class LinearTransformedParameters
extends ImageParameters
{
   /**
    * Consulted only for the component count; its own transform and padding range are not used.
    */
   private final ImageParameters baseParameters;
   private final LinearTransform1D pixelTransform;

   public LinearTransformedParameters(ImageGrid imageGrid,
                                      ImageParameters.ImagePixelRangeInfo pixelRangeInfo,
                                      double defaultValue,
                                      ImageParameters baseParameters,
                                      LinearTransform1D pixelTransform)
   {
      super(imageGrid, pixelRangeInfo, defaultValue);
      this.baseParameters = baseParameters;
      this.pixelTransform = pixelTransform;
   }

   @Override
   public int getNumberOfComponents()
   {
      return baseParameters.getNumberOfComponents();
   }

   @Override
   public ImageParameters.ImagePixelRangeInfo getPixelPaddingValueRange()
   {
      // Always reports no padding range, whatever the base parameters hold.
      return null;
   }

   public LinearTransform1D getPixelTransform()
      throws TransformException
   {
      return pixelTransform;
   }

   @Override
   public Transform1D getPixelValueTransform()
      throws TransformException
   {
      // Routes through getPixelTransform, so an override of that method also changes the generic
      // transform.
      return getPixelTransform();
   }
}
