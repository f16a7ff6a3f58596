package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableMap;
import com.syrobex.patientsearch.lib.StudyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;

/**
 * Contains the details of a study record and the series records that
 * belong to it, keyed by series instance uid.
 */
public class StudyRecord extends AttributeRecord {

    /**
     * Map of key names and valid types for each StudyRecord key.
     */
    private static ImmutableMap STUDY_FIELD_TYPES = CollectionUtilities.immutableMap(
        "PatID", String.class,
        "StuInsUID", String.class,
        "Ser%", String.class,
        "PName", String.class,
        "AccNum", String.class,
        "StuDate", String.class,
        "Mod", String.class,
        "StuDes", String.class,
        "Status", StatusValue.class,
        "DateOfBirth", String.class
    );

    /**
     * Insertion-ordered, so getSeries returns series in the order added or last sorted.
     */
    private Map seriesByUid = new LinkedHashMap();

    /**
     * Returns a StudyRecord parsed from a '|'-delimited line using the unversioned study keys.
     * @param line A single study line.
     * @return The study record represented in line
     */
    public static StudyRecord fromString(String line) {
        return new StudyRecord(StudyKey.STUDY_KEYS_UNVERSIONED, line);
    }

   /**
     * Parse the line according to the order of the list of keys, and
     * the fields in the line.
     * @param keyNames List of keys that should appear in line, in order
     * @param line A single '|'-delimited study line
     * @throws IllegalArgumentException if the number of fields does not match the number of keys
     */
    public StudyRecord(List keyNames, String line) {
        EscapedTokenizer tokenizer = new EscapedTokenizer(line, "|");
        if (keyNames.size() != tokenizer.countTokens()) {
            throw new IllegalArgumentException("Invalid study string: " +
                                               tokenizer.countTokens() + " fields found," + " but expected " + keyNames.size());
        }

        // Fields whose key is "XXX" are read and discarded.
        for (Iterator i = keyNames.iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = tokenizer.nextToken();
            // "XXX" marks a placeholder column; its token is consumed to keep alignment but not
            // stored.
            if ("XXX".equals(key)) {
                continue;
            } else {
                attributes.put(key,  value);
            }
        }
        // Parsed studies start as UNKNOWN until updateStatus runs.
        attributes.put("Status", StatusValue.UNKNOWN);
    }

    /**
     * Create a new StudyRecord from the given fields.
     * @param fields HashMap of key names and values that must match STUDY_FIELD_TYPES
     * @throws IllegalArgumentException if any key name or value is not valid
     */
    public StudyRecord(Map fields) {
        validateKeys(fields, STUDY_FIELD_TYPES);
        this.attributes.putAll(fields);
    }

    /**
     * Insert the date string in this objects date format.
     * Format:  yyyy/MM/dd HH:mm:ss
     */
    public void setStuDate(Date date) {
        // A null date is passed straight to formatDate, unlike setSerDate.
        attributes.put("StuDate", formatDate(date));
    }

    /**
     * Add the series, keyed by its series instance uid.
     */
    public void addSeries(SeriesRecord series) {
        // A series with an existing UID replaces the earlier one but keeps its old position.
        seriesByUid.put((String) series.getAttribute("SerInsUID"), series);
    }

    public List getSeries() {
        return new ArrayList(seriesByUid.values());
    }

    public Map getSeriesMap() {
        // Returns the live map, so changes made by callers affect this study.
        return seriesByUid;
    }


    public SeriesRecord getSeriesByUid(String serInsUID) {
        return (SeriesRecord) seriesByUid.get(serInsUID);
    }

    public Set getSeriesUids() {
        return new HashSet(seriesByUid.keySet());
    }

    /**
     * Rebuilds the map in sorted order, since a LinkedHashMap keeps insertion order.
     */
    public void sortSeries(Comparator comparator) {
        SeriesRecord[] values =
                (SeriesRecord[]) seriesByUid.values().toArray(new SeriesRecord[0]);
        Arrays.sort(values, comparator);
        seriesByUid.clear();
        for (int i = 0; i < values.length; i++) {
            SeriesRecord series = values[i];
            seriesByUid.put((String) series.getAttribute("SerInsUID"), series);
        }
    }

    /**
     * UNKNOWN in any series wins at once. Otherwise all ONLINE gives ONLINE, all UNAVAILABLE gives
     * UNAVAILABLE, and any mix gives OFFLINE. With no series both flags stay true, so the result
     * is ONLINE.
     */
    public synchronized void updateStatus() {
        boolean hasUnknown = false;
        boolean allOnline = true;
        boolean allUnavailable = true;
        for (Iterator iterator = seriesByUid.values().iterator(); iterator.hasNext();) {
            SeriesRecord series = (SeriesRecord) iterator.next();
            StatusValue status = series.getStatus();
            // A null status matches no branch and is ignored.
            if (StatusValue.OFFLINE == status) {
                allOnline = false;
                allUnavailable = false;
            } else if (StatusValue.ONLINE == status) {
                allUnavailable = false;
            } else if (StatusValue.UNAVAILABLE == status) {
                allOnline = false;
            } else if (StatusValue.UNKNOWN == status) {
                hasUnknown = true;
                break;
            }
        }

        StatusValue status;
        if (hasUnknown) {
            status = StatusValue.UNKNOWN;
        } else if (allOnline) {
            status = StatusValue.ONLINE;
        } else if (allUnavailable) {
            status = StatusValue.UNAVAILABLE;
        } else {
            status = StatusValue.OFFLINE;
        }
        this.attributes.put("Status", status);
    }

    public String getKeyName() {
        return "StuInsUID";
    }

    public String getPatId() {
        return (String) getAttribute("PatID");
    }

    public String getStudyUid() {
        return (String) getAttribute("StuInsUID");
    }

    public String getPatientName() {
        return (String) getAttribute("PName");
    }

    public StatusValue getStatus() {
        return (StatusValue) getAttribute("Status");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof StudyRecord)) {
            return false;
        } else {
            return getStudyUid().equals(((StudyRecord) obj).getStudyUid());
        }
    }

    public int hashCode() {
        return getStudyUid().hashCode();
    }

    public static void updateStatuses(Collection rowData) {
      for (Iterator it = rowData.iterator(); it.hasNext();) {
        StudyRecord studyRecord = (StudyRecord)it.next();
        studyRecord.updateStatus();
      }
    }

    public static String joinStudyUids(Collection rowData) {
      // Joins the collection's elements with ","; the elements are not reduced to study UIDs here.
      return StringJoin.collectionJoin(rowData, ",");
    }

    public static List splitStudyUids(String studyUids) {
      // The result has a fixed size. An empty string gives one empty element, and trailing empty
      // parts are dropped.
      return Arrays.asList(studyUids.split(","));
    }

    /**
     * Look up each uid in the series of the study records in rowData.
     *
     * @param rowData where the study records are found.
     * @param studyUids the list of uids to look up.
     *
     * @return a list with the matching series record for each uid, or null where none matches.
     */
    public static List findStudies(Collection rowData, List studyUids) {
      Map seriesUidToStudy = indexSeries(rowData);
      List retval = new ArrayList(studyUids.size());
      for (Iterator allStudyUids = studyUids.iterator(); allStudyUids.hasNext();) {
        String uid = (String)allStudyUids.next();
        retval.add(seriesUidToStudy.get(uid));
      }
      return retval;
    }

    /**
     * Iterate over the study records in rowData and index the series by uid.
     * 
     * @param rowData -- study records that contain series.
     * 
     * @return Map with key=series uid and value = series record.
     */
    public static Map indexSeries(Collection rowData) {
      Map seriesUidToStudy = new HashMap();

      for (Iterator it = rowData.iterator(); it.hasNext();) {

        StudyRecord study = (StudyRecord)it.next();

        Map seriesUidToSeries = study.getSeriesMap();
        for (Iterator seriesItems = seriesUidToSeries.entrySet().iterator(); seriesItems.hasNext();) {
          Map.Entry entry = (Map.Entry)seriesItems.next();
          // When two studies share a series UID, the later study's series wins.
          seriesUidToStudy.put(entry.getKey(), entry.getValue());
        }
      }
      return seriesUidToStudy;
    }

    /**
     * Remove all of the series from this study that cause the predicate to return true.  If this study, after removal
     * has any remaining then return true, otherwise return false.
     *
     * @param predicate used to match series.
     *
     * @return true if this study should be left in place or false if it needs to be removed from the table.
     */
    public boolean removeSeries(Predicate predicate) {
      // Values view of the live map, so it.remove() deletes entries from the map itself.
      Collection values = seriesByUid.values();
      for (Iterator it = values.iterator(); it.hasNext();) {
        Object object = it.next();
        if (predicate.evaluate(object)) {
          it.remove();
        }
      }
      int seriesCount = seriesByUid.size();
      // Keeps the Ser% count in step with the series left after removal.
      attributes.put("Ser%", Integer.toString(seriesCount));
      return seriesCount > 0;
    }
}
