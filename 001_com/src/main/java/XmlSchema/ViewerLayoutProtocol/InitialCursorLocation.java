/*
 * Choices for where a cursor starts in a series: beginning, middle or end. Each constant registers
 * itself in a name map and a label map, and the lookups throw IllegalArgumentException on unknown
 * strings. getInitialImageIndex turns a choice plus an image count into a zero-based index.
 */
package XmlSchema.ViewerLayoutProtocol;

import java.util.HashMap;
import java.util.Map;

public class InitialCursorLocation
{
    /**
     * These maps are declared before the constants so they exist when the constructors register
     * into them.
     */
    private static Map mNameLookup = new HashMap();
    private static Map mLabelLookup = new HashMap();

    private final String mName;
    private final String mLabel;

    public static InitialCursorLocation BEGINNING = new InitialCursorLocation("beginning", "Beginning of series");
    public static InitialCursorLocation MIDDLE    = new InitialCursorLocation("middle", "Middle of series");
    public static InitialCursorLocation END       = new InitialCursorLocation("end", "End of series");

    /**
     * Registers the new location in the name and label lookups.
     */
    private InitialCursorLocation(String name, String label)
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

    public static InitialCursorLocation getInstance(String name)
    {
        InitialCursorLocation mode = (InitialCursorLocation)mNameLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid cursor location: " + name);
        }
        return mode;
    }

    public static InitialCursorLocation getInstanceByLabel(String name)
    {
        InitialCursorLocation mode = (InitialCursorLocation)mLabelLookup.get(name);
        if (mode == null) {
            throw new IllegalArgumentException("invalid cursor location label: " + name);
        }
        return mode;
    }

    /**
     * Labels in a fixed order, beginning to end, independent of map order.
     */
    public static String[] getAllUiStrings()
    {
        return new String[] {
            BEGINNING.mLabel,
            MIDDLE.mLabel,
            END.mLabel
        };
    }

    /**
     * Order follows the HashMap's iteration and is not guaranteed to be beginning, middle, end.
     */
    public static InitialCursorLocation[] getAllModes()
    {
        return (InitialCursorLocation[])mNameLookup.values().toArray(new InitialCursorLocation[mNameLookup.size()]);
    }

    /**
     * Compares by identity against the three constants, so a null or any other instance throws
     * IllegalStateException. With count 5: BEGINNING gives 0, MIDDLE gives (5-1)/2 = 2, END gives
     * 4. With count 4, MIDDLE gives 3/2 = 1, the lower of the two middle images. With count 0, END
     * gives -1 and MIDDLE gives 0, because Java integer division truncates toward zero, so callers
     * must check for an empty series.
     */
    public static int getInitialImageIndex(InitialCursorLocation initCurs,
                                           int count)
    {
        int index;
        if (initCurs == BEGINNING) {
            index = 0;
        } else if (initCurs == MIDDLE) {
            index = (count - 1) / 2;
        } else if (initCurs == END) {
            index = count - 1;
        } else {
            throw new IllegalStateException("Initial cursor location is not set to a valid value");
        }
        return index;
    }

    /**
     * Uses the same two fields as equals, in the common 31-multiplier form.
     */
    @Override public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
				result = prime * result + ((mName == null) ? 0 : mName.hashCode());
				return result;
		}

    @Override public boolean equals(Object obj) {
			  if (this == obj) return true;
			  if (obj == null) return false;
			  if (this.getClass() != obj.getClass()) return false;
			  InitialCursorLocation other = (InitialCursorLocation) obj;
			  if (mLabel == null) {
					  if (other.mLabel != null) return false;
			  } else if (!mLabel.equals(other.mLabel)) return false;
			  if (mName == null) {
					  if (other.mName != null) return false;
			  } else if (!mName.equals(other.mName)) return false;
			  return true;
		}
    
}
