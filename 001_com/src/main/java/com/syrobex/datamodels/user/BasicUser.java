package com.syrobex.datamodels.user;

/**
 * A user as other users see it: user name and person name; equal users have equal user names.
 */
public class BasicUser {
    private final String mUsername;
    private final String mFirstName;
    private final String mLastName;

    public BasicUser(String username, String firstName, String lastName) {
        mUsername = username;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * @return "Last, First" or "First Last"; the part that is known alone; "" when neither is
     */
    public String getFullName(boolean lastNameFirst) {
        boolean first = mFirstName != null && !mFirstName.trim().isEmpty();
        boolean last = mLastName != null && !mLastName.trim().isEmpty();
        if (first && last) {
            return lastNameFirst ? mLastName.trim() + ", " + mFirstName.trim() : mFirstName.trim() + " " + mLastName.trim();
        }
        return first ? mFirstName.trim() : last ? mLastName.trim() : "";
    }

    /**
     * @return the full name with the user name, or the user name alone
     */
    public String getUiString() {
        String fullName = getFullName(false);
        return fullName.isEmpty() ? String.valueOf(mUsername) : fullName + " (" + mUsername + ")";
    }

    public boolean equals(Object obj) {
        return obj instanceof BasicUser
                && (mUsername == null ? ((BasicUser) obj).mUsername == null : mUsername.equals(((BasicUser) obj).mUsername));
    }

    public int hashCode() {
        return mUsername == null ? 0 : mUsername.hashCode();
    }

    public String toString() {
        return getUiString();
    }
}
