package com.syrobex.datamodels.user;

/**
 * Why the server refused a session or a log in: a name as the server reports it, and a text for
 * the user.
 */
public class FailureType {
    private final String mName;
    private final String mDescription;

    FailureType(String name, String description) {
        mName = name;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String toString() {
        return mName;
    }
}
