/*
 * Groups the located findings and composite CadResult features that share one rendering intent, as
 * assembled by RenderedFindingsBuilder. ImageCadResult keeps a list of these groups.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import java.util.List;

public class RenderedFindings {

    private final RenderingIntent renderingIntent;
    private final List findings;
    private final List compositeFeatures;
    
    public RenderedFindings(RenderingIntent renderingIntent, List findings, List compositeFeatures) {
        this.renderingIntent = renderingIntent;
        this.findings = CollectionUtilities.finalList(findings);
        this.compositeFeatures = CollectionUtilities.finalList(compositeFeatures);
    }

    public RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    public List getFindings() {
        return findings;
    }
    
    public List getCompositeFeatures() {
        return compositeFeatures;
    }

    public String toString() {
        // Reports only the sizes, so both lists must be present for toString to work;
        // RenderedFindingsBuilder always supplies them.
        return String.format("%s [RenderingIntent=%s ImageFindings=%d CompositeFeatures=%d]",this.getClass().getSimpleName(), this.getRenderingIntent(), getFindings().size(), getCompositeFeatures().size());
    }

}
