package MelvaVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Superclass of StudyRecord and SeriesRecord.  Contains a table of names and 
 * values of study or series attributes, and static methods for parsing and
 * formatting date values.
 */
public abstract class AttributeRecord {
    /**
     * SimpleDateFormat is not thread-safe; these shared instances are only used inside the
     * synchronized static methods below.
     */
    private static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final SimpleDateFormat SECOND_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Raw Hashtable: it rejects null keys and null values, so a put of null throws.
     */
    protected Hashtable attributes = new Hashtable();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    /**
     * Get the name of the key field for this object type.
     */
    public abstract String getKeyName();

    /**
     * Make sure the names and values in the given hash map are correct.
     * Only to be called from Constructor methods in subclasses.
     */
    protected void validateKeys(Map values, Map keyTypes) {
        // Every key must be listed in keyTypes and its value must be an instance of that key's
        // class. The first failure throws. Null values always fail, because isInstance(null) is
        // false.
        Object key;
        Object value;
        //iterate over the values in the newly parsed record
        for (Iterator i = values.keySet().iterator(); i.hasNext();) {
            key = i.next();
            value = values.get(key);

            //throw exception if the key is not valid.
            if (!keyTypes.containsKey(key)) {
                throw new IllegalArgumentException("invalid series key: " + key);
            }

            //get the class that defines valid values for this field.
            Class type = (Class) keyTypes.get(key);
            //throw an exception if the value is not a valid instance of the class
            if (!type.isInstance(value)) {
                throw new IllegalArgumentException("invalid value for key " + key
                                                   + ": " + value + ": "
                                                   + "must be instance of " + type);
            }
        }
    }

    /**
     * Parse a date in the format "yyyy/MM/dd HH:mm:ss", falling back to "yyyy/MM/dd HH:mm".
     * @param dateString the date to parse.
     * @return The date represented by dateString.
     * @throws java.text.ParseException if the string is not parseable.
     */
    public static synchronized Date parseDate(String dateString) throws ParseException {
        // Seconds are tried first, so "2020/01/02 03:04:05" keeps its seconds and "2020/01/02
        // 03:04" falls back to the minute format.
        try {
            return SECOND_FORMAT.parse(dateString);
        } catch (ParseException e) {
            // Throws ParseException when neither format matches.
            return MINUTE_FORMAT.parse(dateString);
        }
    }

    /**
     * Formats the given date as "yyyy/MM/dd HH:mm:ss".
     * @param date The date to format
     * @return String representing the given date.
     */
    public static synchronized String formatDate(Date date) {
        return SECOND_FORMAT.format(date);
    }

    /**
     * Replace the escape sequences in a value with the characters they stand for.
     * Escape codes are case sensitive.
     */
    public static String unescapeValue(String escapedValue) {
        String value = escapedValue;
        // The table order matters: each replaceAll runs on the output of the one before it.
        for (int i = 0; i < ESCAPE_TABLE.length; i++) {
            String[] row = ESCAPE_TABLE[i];
            // quoteReplacement is applied to the pattern as well as the replacement. Pattern "\E\"
            // then becomes "\\E\\", which matches the single backslash followed by E.
            value = value.replaceAll(Matcher.quoteReplacement(row[1]), Matcher.quoteReplacement(row[0]));
        }
        return value;
    }

    /**
     * One row for each escaped character: the character, then its escape sequence.
     */
    private static final String[][] ESCAPE_TABLE = {
        { "\\", "\\E\\" },
        { "|", "\\F\\" },
        { "^", "\\S\\" },
        { "&", "\\T\\" },
        { "~", "\\R\\" },
    };
}
