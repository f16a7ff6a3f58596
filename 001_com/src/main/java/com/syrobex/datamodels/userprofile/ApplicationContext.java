/*
 * Names the application a profile or template belongs to; two contexts are equal when their names
 * are equal.
 */
package com.syrobex.datamodels.userprofile;

/**
 * The application a roaming profile or template belongs to, equal by name.
 */
public class ApplicationContext {
    /**
     * Null after the no-argument constructor; equals and hashCode accept that.
     */
    private String mName;

    public ApplicationContext() {
    }

    public ApplicationContext(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean equals(Object other) {
        // Null-safe name comparison, consistent with hashCode, which gives 0 for a null name.
        return other instanceof ApplicationContext && Category.equal(mName, ((ApplicationContext) other).mName);
    }

    public int hashCode() {
        return mName == null ? 0 : mName.hashCode();
    }

    public String toString() {
        return mName;
    }
}
