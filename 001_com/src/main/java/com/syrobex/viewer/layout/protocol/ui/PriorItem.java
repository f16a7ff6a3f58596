/*
 * Wraps a prior study for one chronology tag as a combo entry. It carries the tag, the study and
 * whether the study can be applied. Identity in equals and hashCode rests only on the study UID,
 * which lets a newly created item select the matching element in a combo model.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ChronologyTag;
import MelvaVo.Study2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Viewer representation of a prior image set displayed in protocol Priors
 * selection box.
 */
class PriorItem implements DisplayItem {

    private final ChronologyTag comparison;
    private final Study2 prior;
    /**
     * A null prior gives a null key, so all items without a prior are equal to each other.
     */
    private final String priorKey;
    /**
     * Only read through isSelectable; it does not take part in equality.
     */
    private boolean selectable;

    /**
     * Viewer representation of a prior image, identified by its study UID.
     * 
     * @param comparison
     *            prior step comparison
     * @param prior
     *            applicable prior
     */
    public PriorItem(ChronologyTag comparison, Study2 prior, boolean selectable) {
        super();
        this.prior = prior;
        this.comparison = comparison;
        this.selectable = selectable;
        if (prior != null) {
            priorKey = prior.getStudyUid();
        } else {
            priorKey = null;
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Study2 getPrior() {
        return prior;
    }

    public ChronologyTag getComparison() {
        return comparison;
    }

    @Override
    public String getDisplayName() {
        Study2 study = getPrior();
        if (study == null) {
            return "No Matched Prior";
        }
        Date date = study.getStudyDate();
        // The date is formatted as a four-digit year, a short month name and a two-digit day,
        // using a new formatter on each call. A missing date shows as "Unknown Date".
        String dateStr = date != null ? new SimpleDateFormat("yyyy MMM dd").format(date) : "Unknown Date";
        return (dateStr + " | " + study.getDescription());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same key as equals, so equal items always have equal hash codes; the tag is
        // ignored, so items for different tags with the same study are equal.
        result = prime * result + ((priorKey == null) ? 0 : priorKey.hashCode());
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
        // Requires the exact same class, so subclass instances are never equal to a PriorItem.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PriorItem other = (PriorItem) obj;
        if (priorKey == null) {
            if (other.priorKey != null) {
                return false;
            }
        } else if (!priorKey.equals(other.priorKey)) {
            return false;
        }
        return true;
    }
}
