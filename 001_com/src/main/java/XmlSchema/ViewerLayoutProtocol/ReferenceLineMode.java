/*
 * Two reference line display modes, each registered by name and label when it is constructed.
 * getInstance resolves a name and throws IllegalArgumentException for an unknown one.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.Map;

public class ReferenceLineMode
{
    /**
     * These maps must precede the constants so the constructor can write into them during class
     * initialisation.
     */
    private static Map mNameLookup = new HashMap();
    private static Map mLabelLookup = new HashMap();

    private final String mName;
    private final String mLabel;

    public static final ReferenceLineMode BOUNDS = new ReferenceLineMode("bounds", "Show boundary lines");
    public static final ReferenceLineMode CURRENT = new ReferenceLineMode("current", "Show current line only");

    /**
     * Registers the new mode in the name and label lookups.
     */
    private ReferenceLineMode(String name, String label)
    {
        mName = name;
        mLabel = label;
        mNameLookup.put(mName, this);
        mLabelLookup.put(mLabel, this);
    }

    /**
     * Returns the internal name ("bounds" or "current") rather than the display label, so UI code
     * must call getUiString for the label.
     */
    @Override
    public String toString()
    {
        return mName;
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

    public static ReferenceLineMode getInstance(String name)
    {
        ReferenceLineMode mode = (ReferenceLineMode)mNameLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid ReferenceLineMode name: " + name);
        }
        return mode;
    }

    /**
     * Fixed order, BOUNDS then CURRENT, built from the constants rather than from the maps.
     */
    public static ReferenceLineMode[] getAllModes()
    {
        return new ReferenceLineMode[] { BOUNDS, CURRENT };
    }
}
