package com.syrobex.datamodels.workflownote;

/**
 * A person's first, middle and last names, any of which may be null.
 */
public class PersonName {
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;

    public PersonName(String firstName, String middleName, String lastName) {
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * @return "First Middle Last" with missing parts left out
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        for (String part : new String[] {mFirstName, mMiddleName, mLastName}) {
            if (part != null && !part.trim().isEmpty()) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        return name.toString();
    }

    public String toString() {
        return getFullName();
    }
}
