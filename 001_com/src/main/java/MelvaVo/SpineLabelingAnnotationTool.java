/*
 * Entry for the spine labeling tool, which AnnotationToolHandler registers only for viewing
 * frames. It builds a new SpineLabelMeasurer for the owner's frame on each request. Its cursor
 * comes from the spine labeling session of the frame's active image view, so it follows whichever
 * view is active when asked.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.FrameLabeling;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelMeasurer;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import com.google.common.base.Preconditions;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class SpineLabelingAnnotationTool extends AnnotationToolBase
{
    final AnnotationToolHandler owner;

    @Override
    public MeasurementToolFactory getMeasurementDefinition()
    {
        return new SpineLabelMeasurer(owner.getFrame());
    }

    @Override
    public Cursor getCursor()
    {
        return getFrameLabeling().getCursor();
    }
    /**
     * checkNotNull throws NullPointerException when the frame has no active image view, so
     * getCursor works only while a view is active.
     */
    private FrameLabeling getFrameLabeling()
    {
        return SpineLabelMeasurer.sessionFor(
            Preconditions.checkNotNull(this.owner.getFrame().getActiveImageView()));
    }

    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon("spine-labeling-tool.png", 18, 18);
    }

    SpineLabelingAnnotationTool(AnnotationToolHandler owner, String typeLabel)
    {
        super(typeLabel);
        this.owner = owner;
    }

};
