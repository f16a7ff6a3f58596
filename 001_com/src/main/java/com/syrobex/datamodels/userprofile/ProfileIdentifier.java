/*
 * Key for one user's profile, made of profile name, owner, category and application. Equality
 * compares all four with null-safe checks, and the hash is built from the same four values.
 */
package com.syrobex.datamodels.userprofile;

/**
 * Names one user's profile: profile name, owner, category and application.
 */
public class ProfileIdentifier {
    private String mProfileName;
    private String mUserName;
    private Category mCategory;
    private ApplicationContext mApplicationContext;

    public ProfileIdentifier() {
    }

    public ProfileIdentifier(String profileName, String userName, Category category, ApplicationContext context) {
        mProfileName = profileName;
        mUserName = userName;
        mCategory = category;
        mApplicationContext = context;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public String getUserName() {
        return mUserName;
    }

    public Category getCategory() {
        return mCategory;
    }

    public ApplicationContext getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * @return the identifier of the same user, category and application under another name
     */
    public ProfileIdentifier changeName(String profileName) {
        // Returns a new identifier and leaves this one unchanged.
        return new ProfileIdentifier(profileName, mUserName, mCategory, mApplicationContext);
    }

    public boolean equals(Object other) {
        if (!(other instanceof ProfileIdentifier)) {
            return false;
        }
        ProfileIdentifier id = (ProfileIdentifier) other;
        // Categories and contexts compare by name, so separate instances with equal names still
        // match.
        return Category.equal(mProfileName, id.mProfileName) && Category.equal(mUserName, id.mUserName)
                && Category.equal(mCategory, id.mCategory)
                && Category.equal(mApplicationContext, id.mApplicationContext);
    }

    public int hashCode() {
        // Hashes the joined string: for example ("Default", "u1", General, App) gives
        // "Default/u1/General/App". Null fields become "null". Because Category and
        // ApplicationContext print their names, equal identifiers always build the same string.
        return (mProfileName + "/" + mUserName + "/" + mCategory + "/" + mApplicationContext).hashCode();
    }

    public String toString() {
        // For example, "u1:Default [General, App]".
        return mUserName + ":" + mProfileName + " [" + mCategory + ", " + mApplicationContext + "]";
    }
}
