/*
 * Popup handler that ignores all arguments and shows nothing; backs LabelPopupHandler.NONE.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;

final class NoOpLabelPopupHandler implements LabelPopupHandler
{
    @Override
    public void showPopup( SpineLabelTarget target, ImageView view, Point2D p2d )
    {
    }
}
