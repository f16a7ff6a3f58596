/*
 * Fixed set of window/level presets, each with a name and a display label. The constructor records
 * every preset in a single map keyed by name, which getInstance uses to resolve names.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.Map;

public class WindowLevelSetting
{
    static String mId = "$Id$";

    /**
     * Declared before the constants so the map exists when their constructors register into it.
     */
    private static Map mNameMap = new HashMap();
    
    private final String mName;
    private final String mLabel;
    
    public final static WindowLevelSetting DICOM = new WindowLevelSetting("dicom", "From DICOM data");
    public final static WindowLevelSetting AUTO_LOW = new WindowLevelSetting("auto_low", "Auto: Low Contrast");
    public final static WindowLevelSetting AUTO_MEDIUM = new WindowLevelSetting("auto_medium", "Auto: Medium Contrast");
    public final static WindowLevelSetting AUTO_HIGH = new WindowLevelSetting("auto_high", "Auto: High Contrast");
    public final static WindowLevelSetting FULL_RANGE = new WindowLevelSetting("full_range", "Full Range");
    
    private WindowLevelSetting( String name, String label )
    {
        mName = name;
        mLabel = label;
        mNameMap.put(name,this);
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
     * Unlike a throwing lookup, an unknown or null name returns null here, so callers must check
     * the result.
     */
    public static WindowLevelSetting getInstance( String name )
    {
        return (WindowLevelSetting) mNameMap.get(name);
    }
    
    /**
     * Returns a new array in the fixed order DICOM, AUTO_LOW, AUTO_MEDIUM, AUTO_HIGH, FULL_RANGE;
     * a new preset must be added here by hand.
     */
    public static WindowLevelSetting[] getAllSettings()
    {
        return new WindowLevelSetting[] { DICOM, AUTO_LOW, AUTO_MEDIUM, AUTO_HIGH, FULL_RANGE };
    }
}
