/*
 * Holds a theme's palette as two disjoint maps from ThemeKey to ColorUIResource: one for the nine
 * standard Metal keys in STANDARD_COLOR_KEYS and one for every other key. It also carries a
 * read-only template map that is never used for color lookups here. Colors enter through put, the
 * typed setters or parseProperties, and each is wrapped in a new ColorUIResource. get and
 * getAllColors merge both maps into a fresh HashMap on each call, and toProperties writes that
 * merged view out as "Theme.<key>|<description>" entries with "r,g,b" values, the key format that
 * parsePropertiesKey reads back.
 */
package GuiUtilities.LookAndFeel.Theme;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.color.ColorUtilities;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;

import org.apache.commons.collections.iterators.IteratorEnumeration;
import org.apache.commons.lang.StringUtils;

public class ThemeColorMap
{
    public static final ThemeKey PRIMARY_1_KEY=new ThemeKey("primary1", "menu border");

    public static final ThemeKey PRIMARY_2_KEY=new ThemeKey("primary2", "scroll bar and focus");

    public static final ThemeKey PRIMARY_3_KEY=new ThemeKey("primary3", "table selection & tooltip");

    public static final ThemeKey SECONDARY_1_KEY=new ThemeKey("secondary1", "outer lines");

    public static final ThemeKey SECONDARY_2_KEY=new ThemeKey("secondary2", "button pressed background");

    public static final ThemeKey SECONDARY_3_KEY=new ThemeKey("secondary3", "panel background");

    public static final ThemeKey WHITE_KEY=new ThemeKey("white", "text background");

    public static final ThemeKey BLACK_KEY=new ThemeKey("black", "text foreground");

    public static final ThemeKey INACTIVE_CONTROL_TEXT_KEY=new ThemeKey("inactiveControlText", "inactive control text");

    /**
     * Standard and custom maps never share a key: put routes by isStandardColor and the typed
     * setters only write standard keys, so the merge order in getAllColors never decides a value.
     */
    private Map mStandardColorMap=new HashMap();

    private Map mCustomColorMap=new HashMap();

    /**
     * Membership is by key string alone, since ThemeKey equality ignores the description; a parsed
     * "Theme.white|anything" still counts as standard.
     */
    private static final ThemeKey[] STANDARD_COLOR_KEYS={PRIMARY_1_KEY, PRIMARY_2_KEY, PRIMARY_3_KEY, SECONDARY_1_KEY, SECONDARY_2_KEY, SECONDARY_3_KEY, WHITE_KEY, BLACK_KEY,
            INACTIVE_CONTROL_TEXT_KEY};

    private final Map mTemplateMap;

    /**
     * Construct a new, empty ThemeColorMap with the given template mapping.
     * The template mapping is kept as a final (read-only) map and returned by <code>getTemplateMap</code>.
     * 
     */
    public ThemeColorMap(HashMap defaultMap)
    {
        mTemplateMap=CollectionUtilities.finalMap(defaultMap);
    }

    /**
     * Construct a new ThemeColorMap using the properties object, reading colors of key pairs from <i>properties</i> and keeping <i>defaultMap</i> as the template map.
     * 
     * @param properties
     * @param defaultMap
     */
    ThemeColorMap(Properties properties, Map defaultMap)
    {
        mTemplateMap=CollectionUtilities.finalMap(defaultMap);
        parseProperties(properties);
    }

    /**
     * Construct a new ThemeColorMap based on <i>old</i>'s current color palette and template map. The color maps are copied, the template map is shared.
     * 
     * @param old
     */
    public ThemeColorMap(ThemeColorMap old)
    {
        // getStandardColors already returns a copy, and wrapping it again gives this instance its
        // own mutable map; the color objects themselves are shared between old and new.
        mStandardColorMap=new HashMap(old.getStandardColors());
        mCustomColorMap=new HashMap(old.getCustomColors());
        mTemplateMap=old.mTemplateMap;
    }

    public void put(ThemeKey key, Color color)
    {
        // Wrapping in ColorUIResource marks the color as a look-and-feel default, so Swing
        // replaces it on the next look-and-feel update instead of treating it as a value the user
        // set on a component.
        if(isStandardColor(key)) mStandardColorMap.put(key, new ColorUIResource(color));
        else mCustomColorMap.put(key, new ColorUIResource(color));
    }

    public Map getTemplateMap()
    {
        return mTemplateMap;
    }

    public ColorUIResource get(ThemeKey key)
    {
        // Builds the merged map on every call and returns null for a key held in neither map.
        return (ColorUIResource)getAllColors().get(key);
    }

    public Map getCustomColors()
    {
        // Returns a copy, so callers can change it without touching this map; custom colors are
        // added only through put.
        return new HashMap(mCustomColorMap);
    }

    public Map getStandardColors()
    {
        return new HashMap(mStandardColorMap);
    }

    public boolean isStandardColor(ThemeKey key)
    {
        return Arrays.asList(STANDARD_COLOR_KEYS).contains(key);
    }

    public Map getAllColors()
    {
        Map allColors=new HashMap();
        allColors.putAll(mStandardColorMap);
        allColors.putAll(mCustomColorMap);
        return allColors;
    }

    Properties toProperties()
    {
        // keys are enumerated in case-insensitive order
        Properties properties=new Properties() {
            // Sorting is redone on each keys() call, so anything enumerating keys() sees, for
            // example, "Theme.black|..." before "Theme.inactiveControlText|..." regardless of hash
            // order.
            public synchronized Enumeration keys()
            {
                List sortedKeys=new ArrayList(super.keySet());
                Collections.sort(sortedKeys, String.CASE_INSENSITIVE_ORDER);
                return new IteratorEnumeration(sortedKeys.iterator());
            }
        };
        Map all=getAllColors();
        for(Iterator iterator=all.entrySet().iterator();iterator.hasNext();)
        {
            Map.Entry next=(Map.Entry)iterator.next();
            // Only red, green and blue are written and alpha is dropped; a color with RGB
            // 255,128,0 becomes "255,128,0".
            String value=((ColorUIResource)next.getValue()).getRed()+","+((ColorUIResource)next.getValue()).getGreen()+","+((ColorUIResource)next.getValue()).getBlue();
            // The description travels in the key after a bar, so a name or description containing
            // "|" produces a key that parsePropertiesKey later rejects for having too many parts.
            properties.put(ThemeKey.toPropertiesKey((ThemeKey)next.getKey()), value);
        }

        return properties;
    }

    /**
     * Parse the given text-only set of colors in <i>properties</i>. Note <i>properties</i> must be flat i.e. containing only text. Default/system colors must be translated into text-only colors
     * prior to calling parseProperties(). Map may be padded (partially filled) if some of the keys are missing
     * 
     * @param properties
     *            Properties object to parse. Every key value coming from these properties must refer to a valid ThemeKey (ie a ThemeKey describing the standardColor or a ThemeKey found in the
     *            theme_template).
     */
    private void parseProperties(Properties properties)
    {
        for(Iterator iterator=properties.entrySet().iterator();iterator.hasNext();)
        {
            Map.Entry entry=(Map.Entry)iterator.next();
            // Keys that do not start with "Theme." come back null and are skipped, so other
            // properties can share the same file.
            ThemeKey key=ThemeKey.parsePropertiesKey(entry.getKey().toString());
            if(key==null || entry.getValue()==null) continue;
            // Non-string values are read through toString, and surrounding whitespace is trimmed
            // before parsing.
            String value=entry.getValue().toString().trim();
            try
            {
                put(key, ColorUtilities.parseColor(value));
            }
            catch(Exception e)
            {
                // A bad value loses only that one key; the loop continues with the remaining
                // entries.
                DebugManager.getDefault().printException("Key \""+key+"\" of property \""+entry+"\"has incorrectly formated value: ", e);
            }
        }
    }

    /**
     * Unlike put, the setters write to the standard map directly and skip the isStandardColor
     * check; each key they use is listed in STANDARD_COLOR_KEYS.
     */
    public void setWhite(Color color)
    {
        mStandardColorMap.put(WHITE_KEY, new ColorUIResource(color));
    }

    public void setBlack(Color color)
    {
        mStandardColorMap.put(BLACK_KEY, new ColorUIResource(color));
    }

    public void setPrimary1(Color color)
    {
        mStandardColorMap.put(PRIMARY_1_KEY, new ColorUIResource(color));
    }

    public void setPrimary2(Color color)
    {
        mStandardColorMap.put(PRIMARY_2_KEY, new ColorUIResource(color));
    }

    public void setPrimary3(Color color)
    {
        mStandardColorMap.put(PRIMARY_3_KEY, new ColorUIResource(color));
    }

    public void setSecondary1(Color color)
    {
        mStandardColorMap.put(SECONDARY_1_KEY, new ColorUIResource(color));
    }

    public void setSecondary2(Color color)
    {
        mStandardColorMap.put(SECONDARY_2_KEY, new ColorUIResource(color));
    }

    public void setSecondary3(Color color)
    {
        mStandardColorMap.put(SECONDARY_3_KEY, new ColorUIResource(color));
    }

    public void setInactiveControlTextColor(Color color)
    {
        mStandardColorMap.put(INACTIVE_CONTROL_TEXT_KEY, new ColorUIResource(color));
    }

    public String toString()
    {
        StringBuilder out=new StringBuilder();
        Map all=getAllColors();
        for(Iterator iter=all.entrySet().iterator();iter.hasNext();)
        {
            Map.Entry next=(Map.Entry)iter.next();
            // Pads the key name to 20 characters so values line up, e.g. "white" plus 15 spaces
            // then " : new Color(255,255,255)"; lines follow HashMap order, not a sorted one.
            String key=StringUtils.rightPad(((ThemeKey)next.getKey()).getKey(), 20);
            out.append(key+" : new Color("+((ColorUIResource)next.getValue()).getRed()+","+((ColorUIResource)next.getValue()).getGreen()+","+((ColorUIResource)next.getValue()).getBlue()
                    +")\n");
        }
        return out.toString();
    }

    /**
     * Identity is the key string only: the description is carried for the properties format and
     * display but ignored by equals and hashCode, so two keys with the same name and different
     * descriptions reach the same map entry.
     */
    static class ThemeKey
    {
        private final static String PREFIX="Theme.";

        private final String mKey;

        private final String mDescription;

        public ThemeKey(String key, String description)
        {
            mKey=key;
            mDescription=description;
        }

        public String getDescription()
        {
            return mDescription;
        }

        public String getKey()
        {
            return mKey;
        }
        
        public String toString()
        {
            return mKey;
        }

        public int hashCode()
        {
            final int prime=31;
            int result=1;
            // With prime 31 and start 1, key "white" hashes to 31 + "white".hashCode(), and a null
            // key gives 31.
            result=prime*result+((mKey==null) ? 0 : mKey.hashCode());
            return result;
        }

        public boolean equals(Object obj)
        {
            if(this==obj) return true;
            if(obj==null) return false;
            if(getClass()!=obj.getClass()) return false;
            final ThemeKey other=(ThemeKey)obj;
            if(mKey==null)
            {
                if(other.mKey!=null) return false;
            }
            else if(!mKey.equals(other.mKey)) return false;
            return true;
        }

        public static String toPropertiesKey(ThemeKey key)
        {
            return PREFIX+key.getKey()+"|"+key.getDescription();
        }
        
        /**
         * @param string
         * @return ThemeKey or null if the format is wrong
         */
        public static ThemeKey parsePropertiesKey(String string)
        {
            if(!string.startsWith(PREFIX)) return null;
            // The bar is escaped because split takes a regex. Trailing empty parts are dropped by
            // split, so "Theme.white|" gives one part and an empty description, the same as
            // "Theme.white".
            String[] substrings=string.substring(PREFIX.length()).split("\\|");
            // Example: "Theme.secondary3|panel background" gives key "secondary3" with description
            // "panel background", while "Theme.a|b|c" has three parts and falls through to null.
            if(substrings.length==2) return new ThemeKey(substrings[0], substrings[1]);
            
            if(substrings.length==1) return new ThemeKey(substrings[0], "");

            return null;   
        }
    }
}
