/*
 * Pairs a label with any value so that lists and combo boxes show the label through toString while
 * callers read the value back; compareByLabel sorts such pairs alphabetically by label.
 */
package GuiUtilities.Util;

import java.util.Comparator;

/**
 * A value with the label shown for it.
 */
public class LabelValuePair {

    private final String mLabel;

    private final Object mValue;

    public LabelValuePair(String label, Object value) {
        mLabel = label;
        mValue = value;
    }

    public String getLabel() {
        return mLabel;
    }

    public Object getValue() {
        return mValue;
    }

    /**
     * Orders pairs by label.
     */
    public static Comparator compareByLabel() {
        return new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                // Both sides are cast, so the comparator only accepts LabelValuePair objects with
                // non-null labels.
                return ((LabelValuePair) left).getLabel().compareTo(((LabelValuePair) right).getLabel());
            }
        };
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
