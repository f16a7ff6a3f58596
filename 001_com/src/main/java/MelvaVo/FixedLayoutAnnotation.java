/*
 * Base for annotations that measure nothing. It reports zero results, null labels and units, zero
 * amounts and an invalid status. It also seals the reset and geometry-update hooks as empty
 * methods that subclasses cannot override.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.awt.geom.Rectangle2D;

public abstract class FixedLayoutAnnotation extends MeasurementTool
{
    /**
     * Pixels that padRectangle adds on every side.
     */
    static final int padding = 5;

    @Override
    public final int getMeasurementCount()
    {
        return 0;
    }

    @Override
    public final String getResultLabel(int resultIndex)
    {
        return null;
    }

    @Override
    public final String getResultUnit(int resultIndex)
    {
        return null;
    }

    @Override
    public final double getResultAmount(int resultIndex)
    {
        return 0;
    }

    @Override
    public final boolean isValid()
    {
        return false;
    }

    @Override
    public boolean isFilled()
    {
        return true;
    }

    @Override
    protected final void resetState()
    {
    }

    @Override
    protected final void updateGeometry()
    {
    }

    /**
     * Example: (x 10, y 10, width 20, height 20) becomes (5, 5, 30, 30).
     */
    protected static Rectangle2D padRectangle(Rectangle2D rectangle)
    {
        return new Rectangle2D.Double(
            rectangle.getX() - padding, rectangle.getY() - padding,
            rectangle.getWidth() + 2 * padding, rectangle.getHeight() + 2 * padding);
    }

    protected FixedLayoutAnnotation()
    {

    }

    protected FixedLayoutAnnotation(FixedLayoutAnnotation other)
    {
        super(other);
    }

};
