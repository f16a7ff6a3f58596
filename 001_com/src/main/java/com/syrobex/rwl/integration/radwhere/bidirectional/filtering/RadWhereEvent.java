/*
 * Value object pairing a report event type with a dictation, compared by both so that a registered
 * outgoing call can be matched to a received notification. Open events built from a workflow item
 * id wrap it through RadWhereDictationImpl, so matching relies on that dictation's equals. Close
 * events all carry the same RadWhereDictation.NULL_DICTATION and therefore compare equal to one
 * another.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictationImpl;

class RadWhereEvent {

    private final RadWhereDictation mRadWhereDictation;
    private final RadWhereEventType mType;

    public static RadWhereEvent buildCloseReportEvent() {
        return new RadWhereEvent(RadWhereDictation.NULL_DICTATION, RadWhereEventType.CLOSE_REPORT);
    }

    public static RadWhereEvent buildOpenReportEvent(RadWhereDictation dictation) {
        return new RadWhereEvent(dictation, RadWhereEventType.OPEN_REPORT);
    }

    public static RadWhereEvent buildOpenReportEvent(UniversalWorkflowItemId workflowItem) {
        return new RadWhereEvent(RadWhereDictationImpl.createRadWhereDictation(workflowItem),
            RadWhereEventType.OPEN_REPORT);
    }

    private RadWhereEvent(RadWhereDictation dictation, RadWhereEventType type) {
        mRadWhereDictation = dictation;
        mType = type;
    }

    @Override
    public String toString() {
        return "RadWhereEvent:" + mType + ", " + mRadWhereDictation;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the type and dictation with the usual 31 multiplier, consistent with equals, so
        // events work as HashSet keys in the active filter.
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mRadWhereDictation == null) ? 0 : mRadWhereDictation.hashCode());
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
        // Compares exact classes rather than using instanceof, so an object of any other class
        // never equals an event.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RadWhereEvent other = (RadWhereEvent)obj;
        // Enum constants are singletons, so reference comparison is enough for the type.
        if (mType != other.mType) {
            return false;
        }
        if (mRadWhereDictation == null) {
            if (other.mRadWhereDictation != null) {
                return false;
            }
        } else if (!mRadWhereDictation.equals(other.mRadWhereDictation)) {
            return false;
        }
        return true;
    }

    /**
     * The different types of report events.
     */
    enum RadWhereEventType {
        /** The report has opened. */
        OPEN_REPORT,
        /** The report has been closed. */
        CLOSE_REPORT
    }

}
