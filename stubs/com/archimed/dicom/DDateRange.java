// Stand-in for the com.archimed.dicom toolkit: a DA range (from-to, either end may be open).
package com.archimed.dicom;

public class DDateRange {
    private final DDate mFrom;
    private final DDate mTo;

    public DDateRange(DDate from, DDate to) {
        mFrom = from;
        mTo = to;
    }

    public DDateRange(String range) {
        String value = range == null ? "" : range.trim();
        int dash = value.indexOf('-');
        if (dash < 0) {
            mFrom = new DDate(value);
            mTo = new DDate(value);
        } else {
            mFrom = dash == 0 ? null : new DDate(value.substring(0, dash));
            mTo = dash == value.length() - 1 ? null : new DDate(value.substring(dash + 1));
        }
    }

    public DDate getDate1() {
        return mFrom;
    }

    public DDate getDate2() {
        return mTo;
    }

    public String toDICOMString() {
        return (mFrom == null ? "" : mFrom.toDICOMString()) + "-" + (mTo == null ? "" : mTo.toDICOMString());
    }

    public String toString() {
        return toDICOMString();
    }
}
