package com.syrobex.patientsearch.lib;

/**
 * One field of the patient search form: its name, its label, a one-letter match code and the
 * study- or series-level database field it searches, such as "StudyLevel.PatParent".
 */
public class SearchField {

    private static final String CONFIG_KEY_PREFIX = "searchField";

    private final String mName;
    private final String mLabel;
    private final String mType;
    private final String mDatabaseField;

    public SearchField(String name, String label, String type, String databaseField) {
        mName = name;
        mLabel = label;
        mType = type;
        mDatabaseField = databaseField;
    }

    /**
     * The search form key of the field at the index, counted from 0: "searchField1" for index 0.
     */
    public static String getConfigKey(int index) {
        return CONFIG_KEY_PREFIX + (index + 1);
    }

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public String getDatabaseField() {
        return mDatabaseField;
    }

    @Override
    public String toString() {
        return mName + "|" + mLabel + "|" + mType + "|" + mDatabaseField;
    }
}
