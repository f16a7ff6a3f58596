package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

/**
 * Holds the display parameters of a ViewerStack's images and can copy itself.
 */
public interface DisplayState {
   /**
    * Used when a ViewerStack is copied, so the copy gets its own display state.
    */
   DisplayState copy();
   DisplayParameters getParameters(ImageId imageId);
   void setParameters(ImageId imageId, DisplayParameters newParameters);
   /**
    * ViewerStack forwards its own invalidate and refresh calls here.
    */
   void invalidate();

   void refresh();
}
