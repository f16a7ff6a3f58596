/*
 * Mass drawing: a large triangle for each cluster and a large double arrow for each breast density
 * finding, both filled through an isolated outline strategy. For groups coded
 * MassWithCalcifications, a large star is also drawn. Individual calcifications keep the base hook
 * and draw nothing.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.LocatedFinding;

import java.awt.geom.Point2D;

class MassFindingRenderer extends AbstractFindingRenderer
{
    private static final DrawStrategy massStrategy = IsolatedDrawStrategy.wrap(new OutlineDrawStrategy());

    @Override
    protected boolean acceptGraphicFinding(CalcificationClusterFinding clusterFinding)
    {
        addPolygon(ShapeFactory.createLargeTriangle(clusterFinding.getLocation().getCenter()),
            MassFindingRenderer.massStrategy);
        // Returning false tells the walker the cluster needs nothing further.
        return false;
    }

    @Override
    protected void visitEllipseFinding(BreastDensityFinding findingImage)
    {
        addPolygon(ShapeFactory.createLargeDoubleArrow(findingImage.getLocation().getCenter()),
            MassFindingRenderer.massStrategy);
    }

    @Override
    protected boolean visitSequence(CadResult resultGroup)
    {
        // Groups with any other code sequence return false, which also happens after the star is
        // drawn.
        if (resultGroup.getCodeSequence() != CodeSequences.MassWithCalcifications) {
            return false;
        }

        // Exactly two findings are required. Any other count is logged and the group is skipped
        // without drawing.
        if (resultGroup.getFindings().size() != 2) {
            Log.error("Malc should always contain 2 single image findings.");
            return false;
        }

        // The star sits at the center of the first of the two findings.
        Point2D position = ((LocatedFinding)resultGroup.getFindings().get(0)).getLocation().getCenter();
        addPolygon(ShapeFactory.createLargeStar(position), MassFindingRenderer.massStrategy);
        return false;
    }
}
