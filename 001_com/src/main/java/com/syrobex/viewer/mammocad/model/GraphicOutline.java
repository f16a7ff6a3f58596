/*
 * Describes a finding outline as a graphic type plus its list of points, both fixed at
 * construction. FindingGeometry holds one when a finding has an outline.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.GraphicType;

import java.util.List;

public class GraphicOutline {

    private final GraphicType graphicType;
    private final List points;
    
    public GraphicOutline(GraphicType graphicType, List points) {
        this.graphicType = graphicType;
        this.points = CollectionUtilities.finalList(points);
    }

    public GraphicType getGraphicType() {
        return graphicType;
    }

    public List getPoints() {
        return points;
    }

}
