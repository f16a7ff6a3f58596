package MelvaVo;

import java.util.Comparator;

/**
 * Sort criteria comparator that can sort on up to 3 keys.
 * Internally, it sorts against numbers first, followed by string comparison.
 */
public class SeriesComparator implements Comparator {
    String primaryKey;
    /**
     * Every direction flag is set by the constructor, so these defaults are always overwritten.
     */
    boolean primaryAscending = false;
    String secondaryKey;
    boolean secondaryAscending = false;
    String tertiaryKey;
    boolean tertiaryAscending = false;

    public SeriesComparator(String primaryKey, boolean primaryAscending,
                                            String secondaryKey, boolean secondaryAscending,
                                            String tertiaryKey, boolean tertiaryAscending) {
        this.primaryKey = primaryKey;
        this.primaryAscending = primaryAscending;
        this.secondaryKey = secondaryKey;
        this.secondaryAscending = secondaryAscending;
        this.tertiaryKey = tertiaryKey;
        this.tertiaryAscending = tertiaryAscending;
    }

    /**
     * Compares values from AttributeRecords for the sort comparator.
     * Compares numerically values that can be converted into integers and
     * defaults to string sorting for all other values.
     */
    private int compareValues(Object v1, Object v2) {
        // Both values must be non-null; a missing attribute throws NullPointerException here.
        String s1 = v1.toString();
        String s2 = v2.toString();

        //try comparing numerically
        try {
            // Numeric only if both parse as int. So "10" vs "9" gives 10 > 9, but "10" vs "x"
            // falls back to string order, which puts "10" before "9".
            Integer i1 = Integer.valueOf(s1);
            Integer i2 = Integer.valueOf(s2);
            return i1.compareTo(i2);
        } catch (NumberFormatException e) {
            //NumberFormatException is thrown when values are not numeric
        }

        //default to plain string comparison
        return s1.compareTo(s2);
    }

    /**
     * Compares two series or study records, using the various criteria supplied
     * to this comparator.
     * @param c1 First records to compare
     * @param c2 Second record to compare
     * @return int negative, zero or positive as c1 sorts before, together with or after c2.
     *             Primary criteria is used first, and cascades down to secondary
     *             and tertiary criteria only when a higher priority value is 
     *             identical
     */
    public int compareRecords(AttributeRecord c1, AttributeRecord c2) {
        // Holds the sign, +1 or -1; it is reused for the secondary and tertiary keys.
        int primaryAscending = 1;
        if (this.primaryAscending) {
            primaryAscending = 1;
        } else {
            primaryAscending = -1;
        }

        int value = this.compareByKey(c1, c2, primaryKey);

        if (value != 0) {
            return primaryAscending * value;
        }

        // The secondary key is only reached on a primary tie.
        value = this.compareByKey(c1, c2, secondaryKey);

        if (value != 0) {
            if (secondaryAscending) {
                primaryAscending = 1;
            } else {
                primaryAscending = -1;
            }
            return primaryAscending * value;
        }

        value = this.compareByKey(c1, c2, tertiaryKey);

        if (value != 0) {
            if (tertiaryAscending) {
                primaryAscending = 1;
            } else {
               primaryAscending = -1;
            }
            return primaryAscending * value;
        }

        // Fall back to the key field, in the primary sort direction.
        return primaryAscending * c1.getAttribute(c1.getKeyName()).toString().compareTo(
            c2.getAttribute(c2.getKeyName()).toString());
    }

    /**
     * A null column counts as equal, so an unset key falls through to the next one.
     */
    private int compareByKey(AttributeRecord c1, AttributeRecord c2, String col) {
        int value = 0;
        // A null col returns 0 without calling compareValues.
        if (col != null) {
            value = this.compareValues(c1.getAttribute(col), c2.getAttribute(col));
        }
        return value;
    }

    public int compare(Object c1, Object c2) {
        return compareRecords((AttributeRecord) c1, (AttributeRecord) c2);
    }
}
