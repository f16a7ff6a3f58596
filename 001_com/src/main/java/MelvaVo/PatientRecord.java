/*
 * Holds one patient's ID and name together with a list of Study2 objects that stays sorted.
 * Changes after construction, and reads that walk the list, take the registry lock first and then
 * this record's lock. Because every such method takes the two locks in the same order, these
 * methods cannot deadlock against each other. Records are ordered and compared by name, then by
 * ID.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A Patient record represents some of the attributes of a patient
 * we are viewing, together with the patient's studies, kept sorted.
 */
public class PatientRecord implements Comparable {

    private final SeriesSet registry;
    
    private final String patientId;

    private String patientName;

    /**
     * Holds Study2 objects despite its name; addSeries re-sorts it by their natural order after
     * each insertion.
     */
    private ArrayList series;

    PatientRecord(SeriesSet r, SeriesHeader sh) {
        series =new ArrayList();
        registry =r;
        patientId =sh.getPatientId();
        // Reuses the header check so the name is set the same way here as on later updates; the ID
        // test cannot fail on this first call.
        updateFromHeader(sh);

    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    void updateFromHeader(SeriesHeader sh) {
        synchronized(registry) {
            synchronized(this) {
                // The ID match ignores case, so a header with "ab12" updates a record created from
                // "AB12"; the stored ID keeps the case of the first header.
                if(!patientId.equalsIgnoreCase(sh.getPatientId())) {
                    throw new IllegalArgumentException("Patient ID in seriesHeader ("+sh.getPatientId()+") " +
                                                       "does not match that of Patient ("+patientId+")");
                }

                patientName =sh.getPatientName();
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        PatientRecord r =(PatientRecord) o;
        // String.compareTo throws NullPointerException if either record has a null name.
        int result =patientName.compareTo(r.patientName);
        if(result ==0) {
            // IDs compare as text, so for equal names ID "12" sorts before "7".
            result =patientId.compareTo(r.patientId);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PatientRecord) {
            // Equality follows compareTo, so here IDs must match case-sensitively, unlike in
            // updateFromHeader.
            return 0 == compareTo(o);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal records hash alike;
        // updateFromHeader can replace the name and so change the hash of a stored record.
        int r =4;
        r =r*37+patientName.hashCode();
        r =r*37+patientId.hashCode();
        return r;
    }

    void addSeries(Study2 s) {
        synchronized(registry) {
            synchronized(this) {
                // Duplicates, judged by Study2.equals, are ignored and the list is left unchanged.
                if(series.contains(s)) {
                    return;
                }

                series.add(s);
                // Re-sorting after every insertion keeps the list ordered for findSeries and the
                // snapshot.
                Collections.sort(series);
            }
        }
    }


    /**
     * Removes the given study from this patient record.
     */
    void removeSeries(Study2 s) {
        synchronized(registry) {
            synchronized(this) {
                series.remove(s);
            }
        }
    }


    public int getSeriesCount() {
        // Reads the size without taking either lock.
        return series.size();
    }

    public Study2 findSeries(String studyId) {
        synchronized(registry) {
            synchronized(this) {
                // Linear scan that returns the first study whose UID equals studyId, or null when
                // none matches.
                Iterator it =series.iterator();
                while(it.hasNext()) {
                    Study2 ss =(Study2) it.next();
                    if(ss.getStudyUid().equals(studyId)) {
                        return ss;
                    }
                }
                return null;
            }
        }
    }

    public List getSeriesSnapshot() {
        synchronized(registry) {
            synchronized(this) {
                // Returns a copy, so callers iterate without holding the locks; later additions do
                // not show up in it.
                return new ArrayList(series);
            }
        }
    }

    public Set collectSeriesKeys() { //<String>
        synchronized(registry) {
            synchronized(this) {
                Set set = new HashSet(); //<String>
                for (Iterator it = series.iterator(); it.hasNext(); ) {
                    // This local variable shadows the field of the same name inside the loop.
                    final Study2 series = (Study2) it.next();
                    // The set merges the series UIDs of all studies, so a UID repeated across
                    // studies appears once.
                    set.addAll(series.getSeriesUids());
                }
                return set;
            }
        }
    }

    public int getTotalImageCount() {
        synchronized(registry) {
            synchronized(this) {
                int total =0;

                Iterator it =series.iterator();
                while(it.hasNext()) {
                    // Sums countImages over all studies; a record with no studies gives 0.
                    total += ((Study2)it.next()).countImages();
                }

                return total;
            }
        }
    }
}
