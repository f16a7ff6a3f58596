/*
 * Fixed set of colour map modes, each with a stable name and a display label. The constructor
 * registers every instance in a name lookup and a label lookup, and the static getters resolve
 * strings through those maps. Each lookup throws on an unknown string rather than returning null.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColourMapMode
{
    /**
     * Both maps must be declared above the constants, because static initialisers run in source
     * order and the constructors write into these maps. The name map is a LinkedHashMap, so
     * getAllModes returns declaration order: Dicom, InverseDicom, Monochrome1, Monochrome2.
     */
    private static Map mNameLookup = new LinkedHashMap();
    private static Map mLabelLookup = new HashMap();

    private String mName;
    private String mLabel;

    public static final ColourMapMode DICOM = new ColourMapMode("Dicom", "From DICOM data");
	public static final ColourMapMode INVERSE_DICOM = new ColourMapMode("InverseDicom", "Inverse of DICOM data");
    public static final ColourMapMode MONOCHROME1 = new ColourMapMode("Monochrome1", "Low pixel values as white");
    public static final ColourMapMode MONOCHROME2 = new ColourMapMode("Monochrome2", "Low pixel values as black");

    /**
     * Registers the new mode in the name and label lookups.
     */
    private ColourMapMode( String name, String label )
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

    public static ColourMapMode[] getAllModes()
    {
        // Each call builds a fresh array from the name map, in that map's insertion order.
        return (ColourMapMode[])mNameLookup.values().toArray(new ColourMapMode[mNameLookup.size()]);
    }

    public static ColourMapMode getInstance(String name)
    {
        ColourMapMode mode = (ColourMapMode)mNameLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid ColourMapMode name: " + name);
        }
        return mode;
    }
    public static ColourMapMode getInstanceByLabel(String name)
    {
        ColourMapMode mode = (ColourMapMode)mLabelLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid ColourMapMode label: " + name);
        }
        return mode;
    }
    /**
     * This is a hand-written order, Monochrome1 first, and differs from getAllModes; a new
     * constant must be added here separately.
     */
    public static String[] getAllLabels()
    {
    	return new String[] {
    		MONOCHROME1.mLabel,
    		MONOCHROME2.mLabel,
    		DICOM.mLabel,
			INVERSE_DICOM.mLabel
    	};
    }

    /**
     * Combines the label and name hashes with the usual 31-multiplier scheme, matching the fields
     * that equals compares.
     */
    @Override public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
				result = prime * result + ((mName == null) ? 0 : mName.hashCode());
				return result;
		}

    /**
     * Two modes are equal only when both their label and their name match, with null fields
     * treated as equal to each other.
     */
    @Override public boolean equals(Object obj) {
				if (this == obj) return true;
				if (obj == null) return false;
				if (this.getClass() != obj.getClass()) return false;
				ColourMapMode other = (ColourMapMode) obj;
				if (mLabel == null) {
						if (other.mLabel != null) return false;
				} else if (!mLabel.equals(other.mLabel)) return false;
				if (mName == null) {
						if (other.mName != null) return false;
				} else if (!mName.equals(other.mName)) return false;
				return true;
		}

    
}
