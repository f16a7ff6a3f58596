/*
 * Holds a screen's dot pitch, bounds and active size in final fields set at construction, and
 * returns them unchanged from the getters.
 */
package Viewer.Util;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

class DefaultScreenCalibration implements ScreenCalibration{
    private final double dotPitch;
    private final Rectangle bounds;
    private final Dimension2D activeSize;

    DefaultScreenCalibration(double dotPitch, Rectangle bounds, Dimension2D activeSize){
        this.dotPitch = dotPitch;
        this.bounds = bounds;
        this.activeSize = activeSize;
    }
    @Override
    public double getDotPitch(){
        return this.dotPitch;
    }

    @Override
    public Rectangle getBounds(){
        return this.bounds;
    }

    @Override
    public Dimension2D getActiveSize(){
        return this.activeSize;
    }

    @Override
    public String toString(){
        return getBounds() + " ActiveSize" + getActiveSize() + " dotPitch=" + getDotPitch();
    }
}
