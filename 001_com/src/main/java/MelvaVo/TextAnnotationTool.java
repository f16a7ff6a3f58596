/*
 * Entry for the plain text tool. Each call creates a new TextAnnotationFactory, which needs no
 * frame, and the tool shows a fixed cursor and an 18 by 18 pixel icon.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class TextAnnotationTool extends AnnotationToolBase
{
    final AnnotationToolHandler owner;

    @Override
    public MeasurementToolFactory getMeasurementDefinition()
    {
        return new TextAnnotationFactory();
    }

    @Override
    public Cursor getCursor()
    {
        return ViewerCursors.SIMPLE_ANNOTATION_CURSOR;
    }

    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon("simple-annotation.png", 18, 18);
    }

    TextAnnotationTool(AnnotationToolHandler owner, String typeLabel)
    {
        super(typeLabel);
        this.owner = owner;
    }

};
