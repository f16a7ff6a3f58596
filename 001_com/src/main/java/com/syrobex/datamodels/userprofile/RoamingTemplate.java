package com.syrobex.datamodels.userprofile;

import java.util.Map;

/**
 * The preferences of a shared template, with the revision the server last stored.
 */
public class RoamingTemplate extends PreferenceMap {
    private RoamingTemplateIdentifier mIdentifier;
    private long mProfileRevisionId;

    public RoamingTemplate() {
    }

    public RoamingTemplate(RoamingTemplateIdentifier identifier) {
        mIdentifier = identifier;
    }

    public RoamingTemplate(RoamingTemplateIdentifier identifier, Map preferences) {
        super(preferences);
        mIdentifier = identifier;
    }

    public RoamingTemplateIdentifier getRoamingTemplateIdentifier() {
        return mIdentifier;
    }

    public long getProfileRevisionId() {
        return mProfileRevisionId;
    }

    /**
     * @param profileRevisionId the revision as the template service hands it back (a number)
     */
    public void setProfileRevisionId(String profileRevisionId) {
        mProfileRevisionId = Long.parseLong(profileRevisionId);
    }

    public String toString() {
        return "RoamingTemplate[" + mIdentifier + ", revision " + mProfileRevisionId + "]";
    }
}
