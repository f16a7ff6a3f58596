/*
 * Maps each profile identifier to its backing template identifier, kept in the order first added.
 * Lookups rely on ProfileIdentifier equality.
 */
package com.syrobex.datamodels.userprofile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles, in the order added, each with the identifier of its backing template (or null).
 */
public class ProfileIdentifierCollection {
    /**
     * A null value is allowed, so getBackingTemplateIdentifier returning null can mean no template
     * or an unknown profile. containsProfileIdentifier tells the two apart.
     */
    private LinkedHashMap<ProfileIdentifier, RoamingTemplateIdentifier> mProfiles =
            new LinkedHashMap<ProfileIdentifier, RoamingTemplateIdentifier>();

    public void put(ProfileIdentifier profile, RoamingTemplateIdentifier backingTemplate) {
        // An equal identifier replaces the template but keeps its first position.
        mProfiles.put(profile, backingTemplate);
    }

    public List getProfileIdentifiers() {
        // A new list, so changing it does not change the collection.
        return new ArrayList<ProfileIdentifier>(mProfiles.keySet());
    }

    public RoamingTemplateIdentifier getBackingTemplateIdentifier(ProfileIdentifier profile) {
        return mProfiles.get(profile);
    }

    public boolean containsProfileIdentifier(ProfileIdentifier profile) {
        return mProfiles.containsKey(profile);
    }

    public ProfileIdentifierCollection filterByCategory(Category category) {
        ProfileIdentifierCollection result = new ProfileIdentifierCollection();
        for (Map.Entry<ProfileIdentifier, RoamingTemplateIdentifier> entry : mProfiles.entrySet()) {
            // A null category matches identifiers whose category is null; the order is kept in the
            // result.
            if (Category.equal(category, entry.getKey().getCategory())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
