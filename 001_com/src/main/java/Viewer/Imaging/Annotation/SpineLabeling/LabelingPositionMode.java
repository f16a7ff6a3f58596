/*
 * Defines two ways of placing spine labels, each with a display name and description lines. Lookup
 * by display name is how the preference value is turned back into a mode.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public enum LabelingPositionMode
{
    LABEL_AND_MARKER("Marker & label", "Display markers and labels", "(annotations appear on all planes)"), 
    LABEL_ONLY("Label only", "Display only labels", "(annotations only appear on selected plane)");
    
    private final String name;
    private final String[] descriptionLines;

    /**
     * The first text is the display name, and any further texts become the description lines.
     */
    private LabelingPositionMode(String name, String... descriptionLines)
    {
        this.name = name;
        this.descriptionLines = descriptionLines;
    }
    
    public String getName()
    {
        return name;
    }

    public String[] getDescription()
    {
        return descriptionLines;
    }

    public static Collection getAllLabelingPositionModes()
    {
        return ImmutableList.copyOf(values());
    }
    
    /**
     * The name is compared with display names, which FrameLabeling stores in the preferences. An
     * unknown or null name throws IllegalStateException.
     */
    public static LabelingPositionMode getLabelingPositionMode(String name) 
    {
        if (LABEL_ONLY.getName().equals(name))
        {
            return LABEL_ONLY;
        }
        if (LABEL_AND_MARKER.getName().equals(name)) 
        {
            return LABEL_AND_MARKER;
        }
        throw new IllegalStateException("Cannot identify spine labeling position mode.");
    }
}
