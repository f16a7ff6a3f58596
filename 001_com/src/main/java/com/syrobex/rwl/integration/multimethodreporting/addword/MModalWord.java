/*
 * An immutable value holding a custom word's internal, spoken and written forms, its category, a
 * cost and a dictation-active flag. All fields are final and set once in the constructor. Its
 * equals and hashCode cover all six fields, so words behave consistently in hash-based sets such
 * as those returned by getWords.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

public class MModalWord {

    private final String mInternalForm;
    private final String mSpokenForm;
    private final String mWrittenForm;
    private final Category mCategory;
    private final float mCost;
    private final boolean mIsActiveForDictation;

    public MModalWord(final String internalForm, final String spokenForm, final String writtenForm, 
            final Category category, final float cost, final boolean isActiveForDictation) {
        mInternalForm = internalForm;
        mSpokenForm = spokenForm;
        mWrittenForm = writtenForm;
        mCategory = category;
        mCost = cost;
        mIsActiveForDictation = isActiveForDictation;
    }
    
    /**
     * Convenience form that copies the internal form into the written form, leaves the spoken form
     * null, uses cost 0.0f and marks the word active. For example, new MModalWord("x", OTHER)
     * equals new MModalWord("x", null, "x", OTHER, 0.0f, true).
     */
    public MModalWord(final String internalForm, final Category category) {
        this(internalForm, null, internalForm, category, 0.0f, true);
    }

    public String getInternalForm() {
        return mInternalForm;
    }

    public String getSpokenForm() {
        return mSpokenForm;
    }

    public String getWrittenForm() {
        return mWrittenForm;
    }
    
    public Category getCategory() {
        return mCategory;
    }

    public float getWordCost() {
        return mCost;
    }

    public boolean isActiveForDictation() {
        return mIsActiveForDictation;
    }

    /**
     * Combines all six fields with the 31-multiplier scheme, using 0 for a null string or category
     * and 1231/1237 for true/false, so equal words always hash alike.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(mCost);
        result = prime * result + ((mInternalForm == null) ? 0 : mInternalForm.hashCode());
        result = prime * result + (mIsActiveForDictation ? 1231 : 1237);
        result = prime * result + ((mSpokenForm == null) ? 0 : mSpokenForm.hashCode());
        result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
        result = prime * result + ((mWrittenForm == null) ? 0 : mWrittenForm.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // MModalWord even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        MModalWord other = (MModalWord)obj;
        // Cost is compared by its floatToIntBits value, so NaN equals NaN while 0.0f and -0.0f
        // differ; this matches how hashCode mixes the cost.
        if (Float.floatToIntBits(mCost) != Float.floatToIntBits(other.mCost))
            return false;
        if (mInternalForm == null) {
            if (other.mInternalForm != null)
                return false;
        } else if (!mInternalForm.equals(other.mInternalForm))
            return false;
        if (mIsActiveForDictation != other.mIsActiveForDictation)
            return false;
        if (mSpokenForm == null) {
            if (other.mSpokenForm != null)
                return false;
        } else if (!mSpokenForm.equals(other.mSpokenForm))
            return false;
        if (mCategory == null) {
            if (other.mCategory != null)
                return false;
        } else if (!mCategory.equals(other.mCategory))
            return false;
        if (mWrittenForm == null) {
            if (other.mWrittenForm != null)
                return false;
        } else if (!mWrittenForm.equals(other.mWrittenForm))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Shows only the written form and the category, so two unequal words can print
        // identically.
        return String.format("MModalWord: %s [%s]", getWrittenForm(), getCategory());
    }
}
