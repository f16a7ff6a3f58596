/*
 * A named spine label with typical angle, radius, successor lookup and usage category.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

public interface SpineLabel
{
    String getName();

    double getTypicalAngle();

    double getTypicalRadius();

    SpineLabel getNextLabel( LabelingOrder order );

    SpineLabelingScheme.LabelUsage getLabelUsage();
}
