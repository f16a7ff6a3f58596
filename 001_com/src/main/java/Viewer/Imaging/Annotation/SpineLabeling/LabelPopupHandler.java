/*
 * Shows a label-choice popup for a target at a view point; NONE does nothing.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;

public interface LabelPopupHandler
{
    void showPopup( SpineLabelTarget target, ImageView view, Point2D position );

    LabelPopupHandler NONE = new NoOpLabelPopupHandler();
}
