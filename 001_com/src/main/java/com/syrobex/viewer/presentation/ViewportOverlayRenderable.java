/*
 * Per-view overlay hook. paint draws the renderer's annotation arcs. isApplicable asks the
 * renderer to update series ownership for this view and returns true only for views that are not
 * primary in their group.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Graphics2D;

class ViewportOverlayRenderable implements Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayRenderable
{
     final ViewportOverlayRenderer owner;
     final ImageView view;

	ViewportOverlayRenderable( ViewportOverlayRenderer owner, ImageView view )
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public void paint( Overlay overlay, Graphics2D g, double x, double y )
    {
        ViewportOverlayRenderer.drawAnnotationArcs( overlay, g, x, y );
    }

    @Override
    public boolean isApplicable( Overlay overlay )
    {
        // This check has side effects: it can change overlayOwners and repaint other views.
        return owner.updateOverlayOwner( view );
    }


}
