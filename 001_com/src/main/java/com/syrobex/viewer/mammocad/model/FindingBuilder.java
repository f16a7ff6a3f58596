/*
 * Shared state for the finding builders: the rendering intent, algorithm and location that every
 * LocatedFinding needs. Subclass build methods read these fields directly.
 */
package com.syrobex.viewer.mammocad.model;

public abstract class FindingBuilder {
    
    protected RenderingIntent renderingIntent;
    protected Algorithm algorithm;
    protected FindingGeometry location;
    
    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }
    
    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }
    
    public void setLocation(FindingGeometry location) {
        this.location = location;
    }

}
