/*
 * Holds one user's preferences on top of the PreferenceMap it extends, along with the profile
 * identifier, the name of the template that backs it and a revision id.
 */
package com.syrobex.datamodels.userprofile;

import java.util.Map;

/**
 * A user's own preferences, which override those of the template it is backed by.
 */
public class UserProfile extends PreferenceMap {
    private ProfileIdentifier mIdentifier;
    private String mBackingTemplateName;
    /**
     * Starts at 0 and is set only through the setter or the copy constructor.
     */
    private long mProfileRevisionId;

    public UserProfile() {
    }

    /**
     * Leaves the preference map as the PreferenceMap default constructor makes it.
     */
    public UserProfile(ProfileIdentifier identifier, String backingTemplateName) {
        mIdentifier = identifier;
        mBackingTemplateName = backingTemplateName;
    }

    public UserProfile(ProfileIdentifier identifier, Map preferences, String backingTemplateName) {
        super(preferences);
        mIdentifier = identifier;
        mBackingTemplateName = backingTemplateName;
    }

    /**
     * The delegated constructor takes no revision id, so it is copied afterwards; without that
     * line a copy would carry revision 0.
     */
    public UserProfile(UserProfile profile) {
        this(profile.mIdentifier, profile.getPreferenceMap(), profile.mBackingTemplateName);
        mProfileRevisionId = profile.mProfileRevisionId;
    }

    public ProfileIdentifier getProfileIdentifier() {
        return mIdentifier;
    }

    public String getBackingTemplateName() {
        return mBackingTemplateName;
    }

    public void setBackingTemplateName(String backingTemplateName) {
        mBackingTemplateName = backingTemplateName;
    }

    public long getProfileRevisionId() {
        return mProfileRevisionId;
    }

    public void setProfileRevisionId(long profileRevisionId) {
        mProfileRevisionId = profileRevisionId;
    }

    public String toString() {
        return "UserProfile[" + mIdentifier + ", template " + mBackingTemplateName + ", revision "
                + mProfileRevisionId + "]";
    }
}
