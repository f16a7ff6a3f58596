/*
 * Entry for the ellipse tool. Every getMeasurementDefinition call returns a new
 * EllipticalAnnotationFactory bound to the owner's frame. The cursor is fixed, and the icon is
 * scaled to 18 by 18 pixels.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class EllipseAnnotationTool extends AnnotationToolBase
{
    final AnnotationToolHandler owner;

    @Override
    public MeasurementToolFactory getMeasurementDefinition()
    {
        return new EllipticalAnnotationFactory(owner.getFrame());
    }

    @Override
    public Cursor getCursor()
    {
        return ViewerCursors.ELLIPSE_ANNOTATION_CURSOR;
    }

    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon("ellipse-annotation.png", 18, 18);
    }

    EllipseAnnotationTool(AnnotationToolHandler owner, String typeLabel)
    {
        super(typeLabel);
        this.owner = owner;
    }

};
