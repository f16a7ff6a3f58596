// Stand-in for the com.archimed.dicom toolkit: a PN value (family^given^middle^prefix^suffix).
package com.archimed.dicom;

public class Person {
    public String familyName = "";
    public String givenName = "";
    public String middleName = "";
    public String prefix = "";
    public String suffix = "";

    public Person(String dicomName) {
        String value = dicomName == null ? "" : dicomName.trim();
        int eq = value.indexOf('=');
        if (eq >= 0) {
            value = value.substring(0, eq);
        }
        String[] parts = java.util.Arrays.copyOf(value.split("\\^", -1), 5);
        familyName = part(parts[0]);
        givenName = part(parts[1]);
        middleName = part(parts[2]);
        prefix = part(parts[3]);
        suffix = part(parts[4]);
    }

    private static String part(String s) {
        return s == null ? "" : s.trim();
    }

    public String getLastName() {
        return familyName;
    }

    public String getFirstName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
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
        String[] parts = {familyName, givenName, middleName, prefix, suffix};
        int last = parts.length - 1;
        while (last > 0 && parts[last].length() == 0) {
            last--;
        }
        StringBuilder sb = new StringBuilder(familyName);
        for (int i = 1; i <= last; i++) {
            sb.append('^').append(parts[i]);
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
