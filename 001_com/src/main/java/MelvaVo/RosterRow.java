/*
 * Table row wrapper whose equality and hash code depend only on the entry's bare address. Two rows
 * for different RosterItem objects with the same address are therefore equal.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

public class RosterRow {
    private final RosterItem entry;

    public RosterRow(RosterItem entry) {
        this.entry = entry;
    }

    public RosterItem getEntry() {
        return entry;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        RosterRow other = (RosterRow) obj;

        if (entry == null) {
            if (other.entry != null) {
                return false;
            }
        } else if (!entry.getBareAddress().equals(other.entry.getBareAddress())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Uses the same bare address as equals, so equal rows hash alike. A null entry gives 31 *
        // 1 + 0 = 31.
        result = prime * result + ((entry == null) ? 0 : entry.getBareAddress().hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "[RosterRow: " + entry.getBareAddress() + "]";
    }


}
