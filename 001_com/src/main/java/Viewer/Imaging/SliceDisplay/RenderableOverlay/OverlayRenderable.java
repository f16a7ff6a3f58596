package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Graphics2D;

/** 
 * An element that can be painted as part of an image overlay.
 * 
 */
public interface OverlayRenderable {

    /**
     * x and y are the top-left corner of the element in the graphics space.
     */
    public void paint(Overlay overlay, Graphics2D gr, double x, double y);

    boolean isApplicable(Overlay overlay);

    String getLabel();

}
