/*
 * Two-value choice, Fast or Slow, where each constant registers itself under its name and its
 * label. getInstance and getInstanceByLabel resolve strings through these maps and throw
 * IllegalArgumentException on an unknown string. For both constants the name and label are the
 * same text, so either lookup accepts "Fast" or "Slow".
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.Map;

public class DragInterpolation
{
    /**
     * These maps must be initialised before the constants below, because the constructor puts each
     * new instance into them.
     */
    private static Map mNameLookup = new HashMap();
    private static Map mLabelLookup = new HashMap();

    private final String mName;
    private final String mLabel;

    public static final DragInterpolation FAST = new DragInterpolation("Fast", "Fast");
    public static final DragInterpolation SLOW = new DragInterpolation("Slow", "Slow");

    /**
     * Registers the new value in the name and label lookups.
     */
    private DragInterpolation(String name, String label)
    {
        mName = name;
        mLabel = label;
        mNameLookup.put(mName, this);
        mLabelLookup.put(mLabel, this);
    }

    @Override
    public String toString()
    {
        return mLabel;  // same as getUiString()
    }

    public String getName()
    {
        return mName;
    }
    public String getUiString()
    {
        return mLabel;
    }
    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Matching is exact and case-sensitive, so "fast" is rejected.
     */
    public static DragInterpolation getInstance(String name)
    {
        DragInterpolation mode = (DragInterpolation)mNameLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid drag interpolation: " + name);
        }
        return mode;
    }

    public static DragInterpolation getInstanceByLabel(String name)
    {
        DragInterpolation mode = (DragInterpolation)mLabelLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid drag interpolation label: " + name);
        }
        return mode;
    }

    /**
     * Fixed order, Fast then Slow; a new constant must be listed here by hand.
     */
    public static String[] getAllLabels()
    {
        return new String[] {
            FAST.mLabel,
            SLOW.mLabel,
        };
    }

}
