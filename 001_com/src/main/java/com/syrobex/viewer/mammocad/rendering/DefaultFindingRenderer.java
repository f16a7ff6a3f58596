package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.GraphicOutline;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Standard finding drawing: a closed triangle at each cluster's center unless the cluster hangs
 * directly under a CadResult node, an open polyline for each individual calcification outline, and
 * a closed polyline for each breast density outline. The three strategies draw a narrow inner
 * stroke over a wider outer stroke of the opposite colour, so the marks stay visible on both dark
 * and bright image regions.
 */
class DefaultFindingRenderer extends AbstractFindingRenderer
{
    /**
     * Black 7-wide core over a white 9-wide halo, with round caps and joins.
     */
    private static final DrawStrategy blackFillStrategy = IsolatedDrawStrategy.wrap(new DoubleStrokeDrawStrategyBuilder()
        .setInnerColor(Color.BLACK).setOuterColor(Color.WHITE).setInnerWidth(7.0F).setOuterWidth(9.0F)
        .setEndCap(BasicStroke.CAP_ROUND).setLineJoin(BasicStroke.JOIN_ROUND).build());
    /**
     * Thin white 2-wide core over a black 4-wide halo, used for the open calcification arrows.
     */
    private static final DrawStrategy whiteFillStrategy = IsolatedDrawStrategy.wrap(new DoubleStrokeDrawStrategyBuilder()
        .setInnerColor(Color.WHITE).setOuterColor(Color.BLACK).setInnerWidth(2.0F).setOuterWidth(4.0F)
        .setEndCap(BasicStroke.CAP_ROUND).setLineJoin(BasicStroke.JOIN_ROUND).build());
    /**
     * Same widths as the black strategy, but with square caps and miter joins, so outline corners
     * stay sharp.
     */
    private static final DrawStrategy ellipseStrategy = IsolatedDrawStrategy.wrap(new DoubleStrokeDrawStrategyBuilder()
        .setInnerColor(Color.BLACK).setOuterColor(Color.WHITE).setInnerWidth(7.0F).setOuterWidth(9.0F)
        .setEndCap(BasicStroke.CAP_SQUARE).setLineJoin(BasicStroke.JOIN_MITER).build());

    @Override
    protected boolean acceptGraphicFinding(CalcificationClusterFinding clusterFinding)
    {
        ModelTreeNode parent;
        // currentNode is the node the walker is visiting, and its parent tells which grouping the
        // cluster sits in.
        parent = currentNode.getParent();
        if (parent.getUserObject() instanceof CadResult) {
            return true;
        }

        addPolyline(ShapeFactory.createTriangle(clusterFinding.getLocation().getCenter()),
            DefaultFindingRenderer.blackFillStrategy, true);
        // Both paths return true, so the walker's handling of the cluster's children is the same
        // whether or not a triangle was drawn.
        return true;
    }

    @Override
    protected void visitMarkerFinding(IndividualCalcificationFinding findingImage)
    {
        GraphicOutline arrow = findingImage.getLocation().getOutline();
        // Only POLYLINE outlines are drawn; a missing outline or any other graphic type draws
        // nothing.
        if (arrow != null && arrow.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(arrow.getPoints(), DefaultFindingRenderer.whiteFillStrategy, false);
        }
    }

    @Override
    protected void visitEllipseFinding(BreastDensityFinding findingImage)
    {
        GraphicOutline outline = findingImage.getLocation().getOutline();
        if (outline != null && outline.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(outline.getPoints(), DefaultFindingRenderer.ellipseStrategy, true);
        }
    }
}
