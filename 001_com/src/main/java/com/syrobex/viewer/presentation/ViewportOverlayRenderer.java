/*
 * Draws a small arc marker on image views and records, per series, the view that is primary in its
 * group. overlayOwners is shared with ViewportOverlayRenderable, which updates it on every
 * applicability check. It is also shared with ViewportClearListener, which empties it whenever the
 * viewer fires a ComponentSourceEvent.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesImageKey;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewportOverlayRenderer
{
    /**
     * Maps a SeriesImageKey to the SeriesView last recorded as primary for that series.
     */
    final Map overlayOwners;

    private final EventListener eventListener;

    public ViewportOverlayRenderer( ViewingFrame viewer )
    {
        overlayOwners = new HashMap();
        eventListener = createEventListener();

        viewer.addEventListener( ComponentSourceEvent.class, eventListener );
    }

    public Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayRenderable createOverlay( ImageView view )
    {
        return new ViewportOverlayRenderable( this, view );
    }

    static void drawAnnotationArcs( Overlay owner, Graphics2D g, double x, double y )
    {
        g.setColor( owner.getForegroundColor() );
        // The stroke is 1.25 wide with butt caps and mitre joins (constants 0 and 0).
        g.setStroke( new BasicStroke( 1.25F, 0, 0 ) );

        double lineSpacing = owner.getLineSpacing();
        // Both arcs lie in a lineSpacing-wide square at (x, y). The first runs from 45° to 225°
        // and is closed by a chord (type 1). The second runs from 225° to 405° and is left open
        // (type 0), so together they make a full circle.
        g.draw( new Arc2D.Double( x, y, lineSpacing, lineSpacing, 45d, 180d, 1 ) );
        g.draw( new Arc2D.Double( x, y, lineSpacing, lineSpacing, 225d, 180d, 0 ) );
    }

    // Tracks which view owns the overlay for each series and repaints the views that lose it.
    final boolean updateOverlayOwner( ImageView view )
    {
        SeriesView context = view.getContext();

        boolean applicable = ViewingAreaUtils.isPrimaryInGroup( context );
        SeriesImageKey key = context.getDataset().getSeriesKey();
        SeriesView owner = (SeriesView) overlayOwners.get( key );

        // Example: views A (primary) and B show series S. A's check stores S to A and returns
        // false. B's check leaves the map unchanged and returns true, so only B paints the
        // overlay.
        if ( applicable )
        {
            overlayOwners.put( key, context );
            if ( ( null != owner ) && ( owner != context ) )
            {
                // The previous owner is repainted once another view takes its series.
                owner.repaint();
            }
        }
        else
        {
            // A view that is no longer primary gives up ownership, and every other view showing
            // the same series is repainted.
            if ( context == owner )
            {
                overlayOwners.remove( key );

                List views = context.getViewingArea().getSeriesViews();
                for ( Iterator i = views.iterator(); i.hasNext(); )
                {
                    SeriesView view2 = (SeriesView) i.next();
                    SeriesImageKey key2 = view2.getDataset().getSeriesKey();

                    if ( ( view2 == context ) || ( !key2.equals( key ) ) )
                    {
                        continue;
                    }

                    view2.repaint();
                }
            }
        }

        return !applicable;
    }

    private EventListener createEventListener()
    {
        return new ViewportClearListener( this );
    }

}
