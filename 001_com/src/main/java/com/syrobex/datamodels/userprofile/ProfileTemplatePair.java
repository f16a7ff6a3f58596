/*
 * Holds a user profile with the template it is backed by; the no-argument constructor leaves both
 * null.
 */
package com.syrobex.datamodels.userprofile;

/**
 * A user profile with the template it is backed by.
 */
public class ProfileTemplatePair {
    private UserProfile mUserProfile;
    private RoamingTemplate mAssociatedTemplate;

    public ProfileTemplatePair() {
    }

    public ProfileTemplatePair(UserProfile userProfile, RoamingTemplate associatedTemplate) {
        mUserProfile = userProfile;
        mAssociatedTemplate = associatedTemplate;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public RoamingTemplate getAssociatedTemplate() {
        return mAssociatedTemplate;
    }
}
