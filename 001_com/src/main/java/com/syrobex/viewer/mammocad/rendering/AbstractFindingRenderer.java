/*
 * Walks a CAD finding tree and turns each located finding into renderable shapes, all gathered in
 * one list. The walker calls visitReference for each finding, and dispatchFinding sends it by
 * runtime type to one of three hooks that subclasses override. Those hooks call the add helpers to
 * append polygons, polylines or ellipses to the shared list. A renderer instance therefore serves
 * one walk, and its shapes are read with getRenderables afterwards.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.CollectionUtilities;

import MelvaVo.CadTreeWalker;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.LocatedFinding;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFindingRenderer extends CadTreeWalker
{
    /**
     * Grows with every add call during the walk and is never cleared.
     */
    private final List renderables;

    public AbstractFindingRenderer()
    {
        renderables = new ArrayList();
    }

    public List getRenderables()
    {
        return CollectionUtilities.finalList(renderables);
    }

    @Override
    protected boolean visitReference(LocatedFinding finding)
    {
        return dispatchFinding(finding);
    }

    /**
     * The cluster hook's result goes back to the walker, while the marker and ellipse branches
     * always yield false. Any other LocatedFinding subtype throws IllegalArgumentException.
     */
    private boolean dispatchFinding(LocatedFinding finding)
    {
        if (finding instanceof CalcificationClusterFinding) {
            return acceptGraphicFinding((CalcificationClusterFinding)finding);
        } else if (finding instanceof IndividualCalcificationFinding) {
            visitMarkerFinding((IndividualCalcificationFinding)finding);
            return false;
        } else if (finding instanceof BreastDensityFinding) {
            visitEllipseFinding((BreastDensityFinding)finding);
            return false;
        }

        throw new IllegalArgumentException("Unexpected ImageFinding.");
    }

    /**
     * By default a cluster is accepted and nothing is drawn.
     */
    protected boolean acceptGraphicFinding(CalcificationClusterFinding clusterFinding)
    {
        return true;
    }

    protected void visitMarkerFinding(IndividualCalcificationFinding findingImage)
    {
    }

    protected void visitEllipseFinding(BreastDensityFinding findingImage)
    {
    }

    protected void addPolygon(List positions, DrawStrategy strategy)
    {
        // The whole position list becomes the single ring of the region.
        renderables.add(new PolygonalRegion(Collections.singletonList(positions), strategy));
    }

    protected void addPolyline(List positions, DrawStrategy strategy, boolean closed)
    {
        // Sized to the point count, and each element must be a Point2D or the cast throws.
        Polyline line = new Polyline(positions.size(), strategy, closed);
        for (Iterator it = positions.iterator(); it.hasNext();) {
            line.add((Point2D)it.next());
        }

        renderables.add(line);
    }

    protected void addEllipse(List positions, DrawStrategy strategy)
    {
        // Needs at least three points: the center is the midpoint of points 0 and 1, and points 0
        // and 2 go to the Ellipse, e.g. (0,0),(10,0),(5,3) gives center (5,0).
        Point2D midpoint = RenderingUtils.getMidPoint((Point2D)positions.get(0), (Point2D)positions.get(1));
        Ellipse ellipse = new Ellipse(midpoint, (Point2D)positions.get(0), (Point2D)positions.get(2), strategy);
        renderables.add(ellipse);
    }
}
