/*
 * Highlight drawing: closed outlines of clusters and ellipses of breast density findings, using a
 * white-on-black stroke. Individual calcifications keep the base hook and draw nothing.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.GraphicOutline;

import java.awt.BasicStroke;
import java.awt.Color;

class HighlightFindingRenderer extends AbstractFindingRenderer
{
    private static final DrawStrategy highlightStrategy = IsolatedDrawStrategy.wrap(new DoubleStrokeDrawStrategyBuilder()
        .setInnerColor(Color.WHITE).setOuterColor(Color.BLACK).setInnerWidth(4.0F).setOuterWidth(6.0F)
        .setEndCap(BasicStroke.CAP_SQUARE).setLineJoin(BasicStroke.JOIN_MITER).build());

    @Override
    protected boolean acceptGraphicFinding(CalcificationClusterFinding clusterFinding)
    {
        GraphicOutline outline = clusterFinding.getLocation().getOutline();

        // Only POLYLINE outlines are drawn, and false is returned to the walker either way.
        if (outline != null && outline.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(outline.getPoints(), highlightStrategy, true);
            return false;
        }

        return false;
    }

    @Override
    protected void visitEllipseFinding(BreastDensityFinding findingImage)
    {
        GraphicOutline outline = findingImage.getLocation().getOutline();
        // Only ELLIPSE outlines are drawn, because addEllipse reads three points from the outline.
        if (outline != null && outline.getGraphicType() == GraphicType.ELLIPSE) {
            addEllipse(outline.getPoints(), highlightStrategy);
        }
    }
}
