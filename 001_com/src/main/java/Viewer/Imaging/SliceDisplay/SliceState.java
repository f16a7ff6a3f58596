/*
 * Lookups a viewport needs about its slice: image id, stack position, slice-to-screen converter
 * and display parameters, each in a rendered and a reference form.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

public interface SliceState {
   ImageId getRenderedImageId();

   StackPosition getRenderedSliceLocation();

   SliceToScreenConverter getRenderedConverter();

   DisplayParameters getSliceDisplay();

   ImageId getDirectImageId();

   StackPosition getVoxelToWorld();

   SliceToScreenConverter isCalibrated();

   DisplayParameters isComplete();
}
