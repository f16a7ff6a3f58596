package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableMap;
import com.syrobex.patientsearch.lib.SeriesKey;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The attributes of a series, together with the study record it belongs to.
 */
public class SeriesRecord extends AttributeRecord {

    /**
     * Stored in place of a date when setSerDate gets null.
     */
    private final String emptyValue = "";

  /**
   * Map of key names and valid types for each SeriesRecord key.
   */
  private static ImmutableMap SERIES_FIELD_TYPES = CollectionUtilities.immutableMap(
            "SerInsUID", String.class,
            "PName", String.class,
            "PatID", String.class,
            "SerDate", String.class,
            "Mod", String.class,
            "SerNum", String.class,
            "Image%", String.class,
            "SerDes", String.class,
            "Offline", String.class,
            "Status", StatusValue.class,
            "SeriesLocation", AbstractSeries.class,
            "SeriesType", String.class
    );

    private StudyRecord study;

    /**
     * Returns a SeriesRecord parsed from a '|'-delimited line using the unversioned series keys.
     * @param line A single series line.
     * @return The series record represented in line
     */
    public static SeriesRecord fromString(String line, StudyRecord study) {
        // Keys come from the shared unversioned series list.
        return new SeriesRecord(SeriesKey.SERIES_KEYS_UNVERSIONED, line, study);
    }

    /**
     * Parse the line according to the order of the given list of keys, and
     * the order of field values in line.
     * @param keyNames List of keys that should appear in line, in order
     * @param line A single '|'-delimited series line
     * @throws IllegalArgumentException if the number of fields does not match the number of keys
     */
    public SeriesRecord(List keyNames, String line, StudyRecord study) {
        EscapedTokenizer tokenizer = new EscapedTokenizer(line, "|");
        // Field count must equal key count exactly; empty fields between two "|" are skipped by
        // StringTokenizer, so they lower the count.
        if (keyNames.size() != tokenizer.countTokens()) {
            throw new IllegalArgumentException("Invalid series string: " +
                                               tokenizer.countTokens() + " fields found," + " but expected " + keyNames.size());
        }

        // Read the next key names in keyNames and value from tokenizer.
        for (Iterator i = keyNames.iterator(); i.hasNext();) {
            String key = (String) i.next();
                // Parsed values go in unvalidated, all as Strings.
                attributes.put(key,  tokenizer.nextToken());
        }
        this.study = study;
    }

    /**
     * Create a new SeriesRecord from the given attributes.
     * @param attributes HashMap of key names and values that must match SERIES_FIELD_TYPES
     * @throws IllegalArgumentException if any key name or value is not valid
     */
    public SeriesRecord(Map attributes, StudyRecord study) {
        // Validates before copying, so a rejected map leaves this record empty.
        validateKeys(attributes, SERIES_FIELD_TYPES);
        this.attributes.putAll(attributes);
        this.study = study;
    }

    /**
     * Insert the date string in this objects date format.
     * Format:  yyyy/MM/dd HH:mm:ss
     * If date is null, set the date to the empty string.
     */
    public void setSerDate(Date date) {
        if (date != null) {
            attributes.put("SerDate", formatDate(date));
        } else {
            attributes.put("SerDate", emptyValue);
        }
    }

    public StudyRecord getStudy() {
        return study;
    }

    public String getKeyName() {
        return "SerInsUID";
    }

    public String getSerInsUID() {
        return (String) getAttribute("SerInsUID");
    }
    public String getPName() {
        return (String) getAttribute("PName");
    }
    public String getPatID() {
        return (String) getAttribute("PatID");
    }
    public String getModality() {
        return (String) getAttribute("Mod");
    }
    public int getImageCount() {
        // Throws NumberFormatException if the count is missing or not an integer.
        return Integer.parseInt((String) getAttribute("Image%"));
    }
    public String getDescription() {
        return (String) getAttribute("SerDes");
    }
    public boolean isOffline() {
        // The value is a Boolean after setOffline, or a String when parsed or passed in a map.
        Object offline = getAttribute("Offline");
        if (offline instanceof Boolean) {
            return ((Boolean) offline).booleanValue();
        }
        return Boolean.valueOf((String) offline).booleanValue();
    }
    public void setOffline(boolean offline) {
        attributes.put("Offline", new Boolean(offline));
    }
    public void setSeriesLocation(AbstractSeries serLoc) {
      // Null removes the entry, since the Hashtable cannot hold a null.
      if (serLoc == null) {
        attributes.remove("SeriesLocation");
      } else {
        attributes.put("SeriesLocation", serLoc);
      }
    }

    public AbstractSeries getSeriesLocation() {
      return (AbstractSeries)attributes.get("SeriesLocation");
    }

    public boolean isSeriesLocationMissing() {
      return (getSeriesLocation() == null);
    }

    public void setStatus(StatusValue status) {
        attributes.put("Status", status);
    }

    public StatusValue getStatus() {
        return (StatusValue) getAttribute("Status");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SeriesRecord)) {
            return false;
        } else {
            // Identity is the series UID alone; the record throws if its UID is missing.
            return getSerInsUID().equals(((SeriesRecord) obj).getSerInsUID());
        }
    }

  public int hashCode() {
    return getSerInsUID().hashCode();
  }

  public String toString() {
    return getDescription() + ": " + getSerInsUID() + ", location: " +
      getSeriesLocation();
  }
}
