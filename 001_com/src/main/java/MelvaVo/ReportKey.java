package MelvaVo;

import java.util.Date;

/**
 * Key of one report entry; compareTo orders dated keys before undated ones, then by label.
 */
public class ReportKey implements Comparable {

    private final String label;
    private final Date date;

    public ReportKey(String label, Date date) {
        this.label = label;
        this.date = date;
    }

    public String getLabel() {
        return label;
    }

    // Keys with later dates sort first; otherwise keys are ordered by label.
    @Override
    public int compareTo(Object o) {
        final ReportKey key1 = this;
        final ReportKey key2 = (ReportKey) o;
        final Date d1 = key1.date;
        final Date d2 = key2.date;
        // A dated key sorts before an undated key; if both dates are null, only labels are compared.
        if (d1 != null && d2 != null) {
            final int d = d2.compareTo(d1);
            if (d != 0) {
                return d;
            }
        } else if (d1 != null) {
            return -1;
        } else if (d2 != null) {
            return 1;
        }

        // Throws on a null label, although equals and hashCode accept null labels.
        return key1.label.compareTo(key2.label);
    }

    /**
     * Uses the same fields as equals, so equal keys hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance is never equal to a ReportKey.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportKey other = (ReportKey) obj;
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        return true;
    }
}
