/*
 * Maps word-class markers to word categories with display labels; lookup scans the constants in
 * declaration order and falls back to OTHER.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

public enum Category {
    ATTENDING_NAME("@@ATT_NAME@", "Attending Name"),
    LOCATION_NAME("@@LOCATION@", "Location Name"),
    MEDICATION_NAME("@@MEDICATION@", "Medication Name"),
    PATIENT_NAME("@@PATIENT_GIVEN@", "Patient Name"),
    OTHER("", "Other");
    
    private final String mWordClass;
    private final String mLabel;

    private Category(final String wordClass, final String label) {
        mWordClass = wordClass;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getWordClass() {
        return mWordClass;
    }

    /**
     * Any value that matches no marker, including null, yields OTHER; equals is called on the
     * constant's marker, so a null argument does not throw.
     */
    public static Category lookup(final String wordClass) {
        for (final Category category : Category.values()) {
            if (category.getWordClass().equals(wordClass)) {
                return category;
            }
        }
        return Category.OTHER;
    }
    
}
