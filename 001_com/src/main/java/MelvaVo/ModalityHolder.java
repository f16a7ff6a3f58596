/*
 * Represents one study of a patient: it holds the series that share one study instance UID, kept
 * sorted by their own ordering, together with study fields taken from the newest series header and
 * a merged list of logical modalities. Every mutating method and most readers lock the shared
 * patient-level SeriesSet first and then this object, always in that order, so that threads
 * working on the whole patient and on one study cannot deadlock. Studies sort newest first. Series
 * numbers for new series are issued from at least MIN_SERIES_NUMBER upwards.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringPad;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class ModalityHolder implements Comparable {

    /**
     * Lowest number nextSeriesNumber hands out, even when every existing series number is far
     * below it.
     */
    public static final int MIN_SERIES_NUMBER = 100;

    public static final Transformer STUDY_UID_TRANSFORMER = new StudyUidTransformer();
    /**
     * Declared before KNOWN_MODALITIES so that it is already set when buildKnownModalities reads
     * it during static initialisation; moving it below would make that method add null.
     */
    final static List EXTRA_MODALITY_NAMES = CollectionUtilities.finalList(new String[] { "MRI",
            "PET", "MAMMO", "MAMMOGRAM" });
    /**
     * Upper-case modality names that stripModalityPrefix treats as a removable prefix of a study
     * description.
     */
    private final static List KNOWN_MODALITIES = buildKnownModalities();
    /**
     * Characters trimmed from the end of the first word before it is compared with the known
     * modality names.
     */
    private final static String PUNCTUATION = ":,;.";

    /**
     * Lock shared with the patient's other studies; it is always taken before this object's own
     * monitor.
     */
    private final SeriesSet patientLock;
    private final List seriesList = new ArrayList(); // of DataSet, kept sorted
    private final String studyUid;
    private PatientRecord patient;
    private String accessionNumber;
    /**
     * Starts as UNKNOWN alone; mergeModalities drops UNKNOWN as soon as a real modality joins it.
     */
    private List modalities = CollectionUtilities.finalList(new LogicalModality[] { LogicalModality.UNKNOWN });
    private Date studyDate;
    private String description;
    private String studyId;
    /**
     * the maximum series number of a series added to this study.
     */
    private int maxSeriesNumber = -1;

    private boolean complete = false;

    ModalityHolder(SeriesSet patientLock, SeriesHeader seriesHeader) {
        this.patientLock = patientLock;
        studyUid = seriesHeader.getStudyInstanceUid();
        updateFromHeader(seriesHeader);
    }

    /**
     * Overwrites accession number, date, description and study ID with the values of the latest
     * header, while modalities accumulate over all headers seen. A header of a different study is
     * rejected before any field changes.
     */
    void updateFromHeader(SeriesHeader seriesHeader) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                if (!studyUid.equals(seriesHeader.getStudyInstanceUid())) {
                    throw new IllegalArgumentException("Study instance UID in SeriesHeader ("
                            + seriesHeader.getStudyInstanceUid()
                            + ") does not match that of Study (" + studyUid + ")");
                }

                this.accessionNumber = seriesHeader.getStudyAccessionNumber();
                this.studyDate = DateUtilities.getDate(seriesHeader.getStudyDate(), seriesHeader
                        .getStudyTime());
                this.description = seriesHeader.getStudyDescription();
                this.studyId = seriesHeader.getStudyId();
                updateModalities(seriesHeader);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + ": " + studyUid;
    }

    // sorts the most recent study first
    public int compareStudies(ModalityHolder theStudy) {
        if (this == theStudy) {
            return 0;
        }
        int diff = 0;
        if ((getStudyDate() != null) && (theStudy.getStudyDate() != null)) {
            diff = getStudyDate().compareTo(theStudy.getStudyDate());
        }
        if (diff == 0) {
            diff = getStudyUid().compareTo(theStudy.getStudyUid());
        }
        if (diff == 0) {
            diff = getStudyId().compareTo(theStudy.getStudyId());
        }

        return -diff;
    }

    /**
     * Adding the same series twice is a no-op. A series of another study throws before the list
     * changes; otherwise the list is re-sorted so neighbour lookups follow series order.
     */
    void addSeries(DataSet ds) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                if (seriesList.contains(ds)) {
                    return;
                }
                SeriesHeader sh = ds.getSeriesHeader();
                String ssuid = sh.getStudyInstanceUid();
                if (!studyUid.equals(ssuid)) {
                    throw new IllegalArgumentException("SeriesHeader study instance UID ("
                            + ssuid + ") " + " does not match that of study ("
                            + studyUid + ")");
                }
                seriesList.add(ds);
                Collections.sort(seriesList);
                updateModalities(ds.getSeriesHeader());
            }
        }
    }

    private void updateModalities(SeriesHeader seriesHeader) {
        Modality dicomModality = Modality.getInstance(seriesHeader.getSeriesModality());
        // The merge is done by Study2.mergeModalities, not the static method of this class.
        modalities = Study2.mergeModalities(modalities, dicomModality);
    }

    /**
     * Appends the logical modality of the DICOM modality, orders all by priority and keeps the
     * first copy of each. UNKNOWN is removed only when something else remains, e.g. [UNKNOWN] plus
     * CT gives [CT], while [UNKNOWN] plus an unknown code stays [UNKNOWN].
     */
    static List mergeModalities(List currentModalities, Modality addedDicomModality) {
        List updatedModalities = CollectionUtilities.addAll(currentModalities,
                new LogicalModality[] { LogicalModalityRegistry
                        .forDicomModality(addedDicomModality) });
        Set sortedLogicalModalities = Sets.newLinkedHashSet(LogicalModality.sortByPriority(updatedModalities));
        if (sortedLogicalModalities.size() > 1) {
            sortedLogicalModalities.remove(LogicalModality.UNKNOWN);
        }
        return Lists.newArrayList(sortedLogicalModalities);
    }

    void removeSeries(DataSet ds) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                seriesList.remove(ds);
            }
        }
    }

    void setPatient(PatientRecord patient) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                this.patient = patient;
            }
        }
    }

    public PatientRecord getPatient() {
        return patient;
    }

    /**
     * @return seriesList Size
     */
    public int getSeriesCount() {
        return seriesList.size();
    }

    /**
     * @param seriesInstanceUid
     * @return Series Found
     */
    // $REVIEW Consider using a transformer to collect series for use in an
    // IteratorChain or ChainedIterator.
    DataSet findSeriesByUid(String seriesInstanceUid) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                DataSet ds;
                for (Iterator it = seriesList.iterator(); it.hasNext();) {
                    ds = (DataSet) it.next();
                    if (ds.getSeriesInstanceUid().equals(seriesInstanceUid)) {
                        return ds;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Returns null both when the series is not in this study and when it is the last one.
     */
    public DataSet getNextSeries(DataSet current) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                int i = seriesList.indexOf(current);
                if (i < 0) {
                    return null;
                }
                if (i >= (seriesList.size() - 1)) {
                    return null;
                }
                return (DataSet) seriesList.get(i + 1);
            }
        }
    }

    public DataSet getPreviousSeries(DataSet current) {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                // indexOf gives -1 for a series not in the list, so the i > 0 test also returns
                // null in that case, as well as for the first series.
                int i = seriesList.indexOf(current);
                if (i > 0) {
                    return (DataSet) seriesList.get(i - 1);
                }
                return null;
            }
        }
    }

    /**
     * @return first series, or null if there is none
     */
    public DataSet getFirstSeries() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                if (!(seriesList.isEmpty())) {
                    return (DataSet) seriesList.get(0);
                }
                return null;
            }
        }
    }

    /**
     * @return List of Series
     */
    public List getSeriesList() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                // A copy, so callers can iterate without holding the locks while series are added
                // or removed.
                return new ArrayList(seriesList);
            }
        }
    }

    /**
     * @return Series UIDs
     */
    public Set getSeriesUids() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                Set uids = new HashSet();
                for (Iterator it = seriesList.iterator(); it.hasNext();) {
                    DataSet ds = (DataSet) it.next();
                    uids.add(ds.getSeriesInstanceUid());
                }
                return uids;
            }
        }
    }

    /**
     * Returns the highest series number of any series in this study, since it may
     * have changed.
     *
     * @return highest series number of any series in this study
     */
    public int getHighestSeriesNumber() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                // Starting from maxSeriesNumber keeps numbers already issued by nextSeriesNumber
                // counted even before a series with that number is added; an empty study with
                // nothing issued gives -1.
                int ret = maxSeriesNumber;
                for (Iterator it = seriesList.iterator(); it.hasNext();) {
                    DataSet ds = (DataSet) it.next();
                    ret = Math.max(ret, ds.getSeriesNumber());
                }
                return ret;
            }
        }
    }

    /**
     * Returns the next series number, at least MIN_SERIES_NUMBER and above the
     * current highest number
     *
     * @return next series number
     */
    public int nextSeriesNumber() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                // With a highest number of 5 this gives max(100, 6) = 100; with 150 it gives 151.
                // Recording the result means a second call without any added series returns 101,
                // not 100 again.
                int ret = Math.max(MIN_SERIES_NUMBER, getHighestSeriesNumber() + 1);
                maxSeriesNumber = Math.max(maxSeriesNumber, ret);

                return ret;
            }
        }
    }

    /**
     * @return Study UID
     */
    public String getStudyUid() {
        return studyUid;
    }

    /**
     * @return Accession Number
     */
    public String getAccessionNumber() {
        return accessionNumber;
    }

    public List getModalities() {
        return modalities;
    }

    public LogicalModality getLogicalModality() {
        return LogicalModality.highestPriorityOf(getModalities());
    }

    /**
     * @return Study Date
     */
    public Date getStudyDate() {
        return studyDate;
    }

    /**
     * @return Description
     */
    public String getDescription() {
        return description;
    }

    public String getDisplayDescription() {
        // Trims the description first; a null description is not handled here.
        String desc = getDescription().trim();
        return stripModalityPrefix(desc, desc);
    }

    /**
     * original is returned when the remaining text is a single known modality, so a description
     * made only of modality words such as "CT MR" is shown whole rather than emptied.
     */
    private static String stripModalityPrefix(String original, String desc) {
        int i = desc.indexOf(" ");
        if (i == -1) {
            if (KNOWN_MODALITIES.contains(desc)) {
                return original;
            }
            return desc;
        }

        // Walks back from the character before the space over trailing punctuation, so "CT:"
        // yields prefix "CT".
        int end = i - 1;
        while (end >= 0) {
            if (PUNCTUATION.indexOf(desc.charAt(end)) < 0) {
                break;
            }
            end--;
        }
        // A first word made only of punctuation is compared unchanged instead of becoming an empty
        // prefix.
        if (end < 0) {
            end = i - 1;
        }
        String prefix = desc.substring(0, end + 1).toUpperCase();
        String rest = desc.substring(i).trim();
        // Prefixes are removed one after another, e.g. "CT: Chest abdomen" gives prefix "CT",
        // recurses on "Chest abdomen", finds "CHEST" unknown and returns "Chest abdomen".
        if (KNOWN_MODALITIES.contains(prefix)) {
            return stripModalityPrefix(original, rest);
        }
        return desc;
    }

    /**
     * Generates the standard set of modalities, and adds some extras used by this
     * method.
     *
     * @return list of modalities.
     */
    private static List buildKnownModalities() {
        List modList = new ArrayList();
        // Uses every name Modality reports, upper-cased to match the upper-cased prefix in
        // stripModalityPrefix.
        for (Iterator it = Modality.getAllModalities().iterator(); it.hasNext();) {
            Modality m = (Modality) it.next();
            modList.add(m.toString().toUpperCase());
        }
        modList.addAll(EXTRA_MODALITY_NAMES);
        // The unknown modality name is never stripped from a description.
        modList.remove(Modality.UNKNOWN.toString().toUpperCase());
        return modList;
    }

    /**
     * @return Study ID
     */
    public String getStudyId() {
        return studyId;
    }

    public void dump(PrintStream stream, int indentLevel) {
        stream.println(StringPad.getIndentSpaces(indentLevel) + this + ": mSeriesList:");
        // Printing works on the copy, so the locks are not held during output.
        List sl = getSeriesList(); // synchronized copy
        String indentStr = StringPad.getIndentSpaces(indentLevel + 1);
        for (int i = 0; i < sl.size(); ++i) {
            DataSet ds = (DataSet) sl.get(i);
            stream.println(indentStr + i + ": " + ds + " (" + ds.getSeriesDate() + ")");
        }
    }

    public boolean isComplete() {
        return complete;
    }

    // this should only happen once
    public void updateComplete() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                if (complete || seriesList == null) {
                    return;
                }
                for (Iterator it = seriesList.iterator(); it.hasNext();) {
                    DataSet series = (DataSet) it.next();
                    // A single series still loading leaves the study incomplete, and a later call
                    // checks every series again.
                    if (!(series.allFramesLoaded())) {
                        return;
                    }
                }
                this.complete = true;
            }
        }
    }

    /**
     * @return count.
     */
    int countImages() {
        synchronized (patientLock) { // prevent deadlock
            synchronized (this) {
                int count = 0;
                // Sums the view reference counts of all series; the nested getSeriesList call
                // takes the same monitors again, which Java's reentrant locks allow.
                for (Iterator itS = getSeriesList().iterator(); itS.hasNext();) {
                    DataSet ds = (DataSet) itS.next();
                    count += ds.getViewReferenceCount();
                }
                return count;
            }
        }
    }

    /**
     * Describes a study for a 'has no records' error message. (not shown : study
     * instance uid, study ID)
     *
     * @param study to describe
     * @return string describing key traits
     */
    public static String describeStudy(ModalityHolder study) {
        if (study == null) {
            return "null";
        }
        StringBuilder desc = new StringBuilder();
        desc.append("Study [").append(LogicalModality.joinNames(study.getModalities()));
        String acc = study.getAccessionNumber();
        if (StringCheck.isStringBlank(acc)) {
            acc = "(empty)";
        }
        desc.append(" Acc ").append(acc);
        String pid = study.getPatient().getPatientId();
        if (StringCheck.isStringBlank(pid)) {
            pid = "(empty)";
        }
        desc.append(" Pid ").append(pid);
        if (study.getStudyDate() == null) {
            desc.append(" Undated ");
        } else {
            desc.append(" Dated ").append(DateUtilities.formatIsoDate(study.getStudyDate()));
        }
        desc.append("]");
        return desc.toString();
    }

    @Override
    public int compareTo(Object arg0) {
        return compareStudies((ModalityHolder) arg0);
    }
}
