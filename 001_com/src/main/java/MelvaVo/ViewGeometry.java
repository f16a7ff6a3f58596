/*
 * Snapshot of an image view's slice display, read by ImageTransformUtil when mapping a position
 * between views. It holds the clip bounds, the pan as origin, the image size in pixels, the pixel
 * dimensions and the display's anchor point as stored, without rotation or flip applied.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.rendering.AnchorPoint;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

class ViewGeometry
{
   Rectangle bounds;
   Point2D origin;
   double pixelWidth;
   double pixelHeight;
   AnchorPoint anchorPoint;
   Dimension size;

   ViewGeometry()
   {
   }

   ViewGeometry(ImageView _view)
   {
      bounds = _view.getSliceDisplay().getClipBounds();
      origin = Point2DUtil.point(_view.getSliceDisplay().getPanX(), _view.getSliceDisplay().getPanY());
      size = new Dimension(_view.getSliceDisplay().getImageParameters().getWidth(), _view.getSliceDisplay()
                                                                                         .getImageParameters()
                                                                                         .getHeight());
      anchorPoint = _view.getSliceDisplay().getDisplayParameters().getAnchorPoint();
      pixelWidth = _view.getSliceDisplay().getImageParameters().getPixelWidth();
      pixelHeight = _view.getSliceDisplay().getImageParameters().getPixelHeight();
      // Without clip bounds, a rectangle of the image's own size at 0,0 is used, so a 512 by 256
      // image gets bounds 0, 0, 512, 256.
      if (bounds == null) {
         bounds = new Rectangle(size);
      }
   }

}
