package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * A measurement tool that carries annotation text, placed at a control point.
 */
public abstract class AnnotatedMeasurementTool extends MeasurementTool {

    protected AnnotatedMeasurementTool() {
    }

    protected AnnotatedMeasurementTool(AnnotatedMeasurementTool source) {
        super(source);
    }

    /** Replaces the annotation text, one line per element. */
    public abstract void setText(String[] text);

    /** Places the annotation text at the point (world coordinates). */
    public abstract void setControlPoint(Coordinate4D controlPoint);
}
