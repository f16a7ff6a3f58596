/*
 * Annotation whose spine label can be read and set, with text position, enabled flag and position
 * mode.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.TextAnnotation;

public interface SpineLabelTarget extends AnnotationMarker
{
    SpineLabel getLabel();

    void setLabel( SpineLabel label );

    TextAnnotation getLabelPosition();

    boolean isEnabled();

    LabelingPositionMode getPositionMode();
}
