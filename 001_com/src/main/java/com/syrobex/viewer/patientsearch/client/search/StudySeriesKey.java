/*
 * Value key combining a study UID and a series UID. equals and hashCode both use the two fields
 * and accept null as a valid value, so equal keys match in hash-based collections.
 */
package com.syrobex.viewer.patientsearch.client.search;

public class StudySeriesKey {
    final String studyUid;
    final String seriesUid;

    public StudySeriesKey(String studyUid, String seriesUid) {
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    public String getStudyUid() {
        return studyUid;
    }

    @Override
    public String toString() {
        return "series instance uid: "+  seriesUid + " study instance uid " + studyUid;
    }

    @Override
    public int hashCode() {
        // The hash is 31*(31 + h(seriesUid)) + h(studyUid), with null counted as 0; with both UIDs
        // null it is 31*31 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((seriesUid == null) ? 0 : seriesUid.hashCode());
        result = prime * result + ((studyUid == null) ? 0 : studyUid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a StudySeriesKey.
        if (getClass() != obj.getClass())
            return false;
        final StudySeriesKey other = (StudySeriesKey)obj;
        // Two null UIDs count as equal, while a null and a non-null UID do not.
        if (seriesUid == null) {
            if (other.seriesUid != null)
                return false;
        } else if (!seriesUid.equals(other.seriesUid))
            return false;
        if (studyUid == null) {
            if (other.studyUid != null)
                return false;
        } else if (!studyUid.equals(other.studyUid))
            return false;
        return true;
    }
}
