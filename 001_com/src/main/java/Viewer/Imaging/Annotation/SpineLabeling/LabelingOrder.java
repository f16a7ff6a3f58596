/*
 * Defines three labeling directions, each with display text that toString returns.
 * getAllLabelingOrders gives every constant in declaration order in a new, modifiable linked set.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;

public enum LabelingOrder
{
    AUTO("Automatic"), ASCENDING("Ascending"), DESCENDING("Descending");
    
    private final String label;
    
    private LabelingOrder(String text)
    {
        this.label = text;
    }
    
    public static Set getAllLabelingOrders() 
    {
        return Sets.newLinkedHashSet(Arrays.asList(values()));
    }
    
    @Override
    public String toString()
    {
        return label;
    }
}
