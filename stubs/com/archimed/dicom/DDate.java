// Stand-in for the com.archimed.dicom toolkit: a DA value (YYYYMMDD; YYYY.MM.DD is accepted too).
package com.archimed.dicom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DDate {
    private final String mValue;

    public DDate(String dicomDate) {
        mValue = dicomDate == null ? "" : dicomDate.trim().replace(".", "");
    }

    public DDate(Date date) {
        mValue = new SimpleDateFormat("yyyyMMdd").format(date);
    }

    public DDate() {
        this(new Date());
    }

    public boolean isEmpty() {
        return mValue.length() == 0;
    }

    /** The date at midnight, or null when the value is empty or not a date. */
    public Date toDate() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            return mValue.length() == 8 ? format.parse(mValue) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    public long getTime() {
        Date date = toDate();
        return date == null ? 0L : date.getTime();
    }

    public String toDICOMString() {
        return mValue;
    }

    public boolean equals(Object o) {
        return o instanceof DDate && ((DDate) o).mValue.equals(mValue);
    }

    public int hashCode() {
        return mValue.hashCode();
    }

    public String toString() {
        return mValue.length() == 8 ? mValue.substring(0, 4) + "." + mValue.substring(4, 6) + "." + mValue.substring(6) : mValue;
    }
}
