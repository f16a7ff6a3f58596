/*
 * Entry for the arrow tool. Each factory request creates a new ArrowTextAnnotationFactory bound to
 * the owner's frame, so placed arrows carry text. The cursor is fixed, and the icon is loaded at
 * 18 by 18 pixels.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class ArrowAnnotationTool extends AnnotationToolBase
{
    final AnnotationToolHandler owner;

    @Override
    public MeasurementToolFactory getMeasurementDefinition()
    {
        return new ArrowTextAnnotationFactory(owner.getFrame());
    }

    @Override
    public Cursor getCursor()
    {
        return ViewerCursors.ARROW_ANNOTATION_CURSOR;
    }

    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon("arrow-annotation.png", 18, 18);
    }

    ArrowAnnotationTool(AnnotationToolHandler owner, String typeLabel)
    {
        super(typeLabel);
        this.owner = owner;
    }

};
