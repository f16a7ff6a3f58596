/*
 * Collects a rendering intent, located findings and composite CadResult features in call order,
 * then build hands them to a RenderedFindings. An unset intent stays null.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.List;

public class RenderedFindingsBuilder {

    private RenderingIntent renderingIntent;
    private final List findings = new ArrayList();
    private final List compositeFeatures = new ArrayList();

    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    public void addFinding(LocatedFinding finding) {
        this.findings.add(finding);
    }

    /**
     * Composite features are whole CadResults, each carrying its own child findings.
     */
    public void addCompositeFeature(CadResult compositeFeature) {
        this.compositeFeatures.add(compositeFeature);
    }

    public RenderedFindings build() {
        return new RenderedFindings(this.renderingIntent, this.findings, this.compositeFeatures);
    }

}
