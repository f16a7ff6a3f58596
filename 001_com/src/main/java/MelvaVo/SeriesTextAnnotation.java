/*
 * A text annotation that differs from TextAnnotation only in reporting its own tool name and
 * asking for a cursor override; copy returns the same subclass.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SeriesTextAnnotation extends TextAnnotation {

    public SeriesTextAnnotation(Coordinate4D p) {
        super(p);
    }

    public SeriesTextAnnotation(Coordinate4D p, String[] lines) {
        super(p, lines);
    }

    public SeriesTextAnnotation(SeriesTextAnnotation other) {
        super(other);
    }

    @Override
    public MeasurementTool copy() {
        // Copying keeps the subclass, so a copied tool still reports this tool name.
        return new SeriesTextAnnotation(this);
    }

    @Override
    public boolean hasCursorOverride() {
        return true;
    }

    @Override
    public String getToolName() {
        return "Series Text Annotation";
    }
}
