/*
 * Carries a source view's zoom over to the selected view of a series view, then aligns its
 * position, provided both views are anchored to the same edge. When the zoom really changed, the
 * pan is copied through ImageTransformUtil. Otherwise the stored point is applied as a plain pan
 * by an AnchorPointAction.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceAnchorPoints;

import java.awt.geom.Point2D;

public class ImageZoomAction extends ImageViewAction
{
   private static final double TOLERANCE = 1e-5;

   private final double targetZoom;
   private final AnchorPointAction fallbackAction;

   public ImageZoomAction(ImageView _view, double _targetZoom, Point2D _targetPoint)
   {
      super(_view);
      targetZoom = _targetZoom;
      fallbackAction = new AnchorPointAction(_view, _targetPoint);
   }

   @Override
   public void apply(SeriesView _view)
   {
      ImageView view = _view.getSelectedView();
      if (!view.getSliceDisplay().hasValidImage()) {
         return;
      }

      if (!SliceAnchorPoints.isSameEdge(Point2DUtil.anchorPointOf(getView().getDisplayParameters()),
                                        Point2DUtil.anchorPointOf(view.getDisplayParameters())))
         return;

      double currentZoom = view.getSliceDisplay().getPixelRelativeZoom();
      view.getSliceDisplay().setPixelRelativeZoom(getView().getSliceDisplay().getPixelRelativeZoom());

      if (isDifferent(currentZoom, targetZoom)) {
         Point2D targetPoint = ImageTransformUtil.mapBetween(new ViewGeometry(getView()), new ViewGeometry(view));
         view.pan(targetPoint.getX(), targetPoint.getY());
      } else {
         fallbackAction.apply(_view);
      }
   }

   /**
    * The tolerance is relative to the target zoom. For a target of 2.0 the limit is 0.00002, so a
    * change of 0.00001 counts as equal and the fallback pan runs instead.
    */
   static boolean isDifferent(double currentZoom, double targetZoom)
   {
      return Math.abs(targetZoom - currentZoom) > (TOLERANCE * targetZoom);
   }
}
