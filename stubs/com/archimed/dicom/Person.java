// Stand-in for the com.archimed.dicom toolkit: a PN value (family^given^middle^prefix^suffix).
package com.archimed.dicom;

public class Person {
    private final String[] mParts = {"", "", "", "", ""};

    public Person(String dicomName) {
        String value = dicomName == null ? "" : dicomName.trim();
        int eq = value.indexOf('=');
        if (eq >= 0) {
            value = value.substring(0, eq);
        }
        String[] parts = value.split("\\^", -1);
        for (int i = 0; i < parts.length && i < mParts.length; i++) {
            mParts[i] = parts[i].trim();
        }
    }

    public String getLastName() {
        return mParts[0];
    }

    public String getFirstName() {
        return mParts[1];
    }

    public String getMiddleName() {
        return mParts[2];
    }

    public String getPrefix() {
        return mParts[3];
    }

    public String getSuffix() {
        return mParts[4];
    }

    /** First, middle and last name separated by single spaces, empty parts left out. */
    public String getFullName() {
        return join(getPrefix(), getFirstName(), getMiddleName(), getLastName(), getSuffix());
    }

    public String getFullNameWithMiddleInitial() {
        String middle = getMiddleName().length() > 0 ? getMiddleName().substring(0, 1) + "." : "";
        return join(getPrefix(), getFirstName(), middle, getLastName(), getSuffix());
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(p);
            }
        }
        return sb.toString();
    }

    /** The PN form, with trailing empty components dropped. */
    public String toDICOMString() {
        int last = mParts.length - 1;
        while (last > 0 && mParts[last].length() == 0) {
            last--;
        }
        StringBuilder sb = new StringBuilder(mParts[0]);
        for (int i = 1; i <= last; i++) {
            sb.append('^').append(mParts[i]);
        }
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof Person && ((Person) o).toDICOMString().equals(toDICOMString());
    }

    public int hashCode() {
        return toDICOMString().hashCode();
    }

    public String toString() {
        return toDICOMString();
    }
}
