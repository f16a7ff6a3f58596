/*
 * A data-free SpineLabel that throws IllegalStateException from every method. Code holding a label
 * that may be this placeholder has to detect it before reading a name, angle, radius, usage or
 * next label.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.LabelUsage;

final class NoLabel 
implements SpineLabel 
{
    @Override
    public String getName()
    {
        throw new IllegalStateException();
    }
    
    @Override
    public double getTypicalAngle()
    {
        throw new IllegalStateException();
    }
    
    @Override
    public double getTypicalRadius()
    {
        throw new IllegalStateException();
    }
    
    @Override
    public SpineLabel getNextLabel(LabelingOrder order)
    {
        throw new IllegalStateException();
    }
    
    @Override
    public LabelUsage getLabelUsage()
    {
        throw new IllegalStateException();
    }
}
