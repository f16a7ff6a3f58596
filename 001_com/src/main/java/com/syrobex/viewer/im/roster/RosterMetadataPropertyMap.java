/*
 * Static lookup that maps roster metadata keys to the Property values of the dynamic roster item,
 * built once when the class loads. It covers fifteen keys: address, department, email, the name
 * parts, both phones, title, session phone and location, primary role, job function and
 * specialties. The private constructor prevents instantiation.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Maps;
import com.syrobex.viewer.im.model.ContactProperty;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem.Property;

import java.util.Map;

class RosterMetadataPropertyMap {

    private RosterMetadataPropertyMap() {
    }

    /**
     * Filled once in the static initializer and only read after that.
     */
    private static Map propertyMap = Maps.newHashMap();

    static {
        propertyMap.put(RosterEntryMetadata.ADDRESS, Property.Address);
        propertyMap.put(RosterEntryMetadata.DEPARTMENT, Property.Department);
        propertyMap.put(RosterEntryMetadata.EMAIL, Property.Email);
        propertyMap.put(RosterEntryMetadata.FIRST_NAME, Property.FirstName);
        propertyMap.put(RosterEntryMetadata.FULL_NAME, Property.FullName);
        propertyMap.put(RosterEntryMetadata.PHONE1, Property.Phone1);
        propertyMap.put(RosterEntryMetadata.PHONE2, Property.Phone2);
        propertyMap.put(RosterEntryMetadata.TITLE, Property.Title);
        propertyMap.put(RosterEntryMetadata.MIDDLE_NAME, Property.MiddleName);
        propertyMap.put(RosterEntryMetadata.LAST_NAME, Property.LastName);
        propertyMap.put(RosterEntryMetadata.SESSION_PHONE_NUMBER, Property.SessionPhoneNumber);
        propertyMap.put(RosterEntryMetadata.SESSION_PHYSICAL_LOCATION, Property.SessionPhysicalLocation);
        propertyMap.put(RosterEntryMetadata.PRIMARY_ROLE_NAME, Property.PrimaryRoleName);
        propertyMap.put(RosterEntryMetadata.JOB_FUNCTION, Property.JobFunction);
        propertyMap.put(RosterEntryMetadata.SPECIALTIES, Property.Specialties);
    }

    /**
     * Returns null for any ContactProperty that is not one of the mapped keys, so callers must
     * handle that case.
     */
    public static Property getProperty(ContactProperty property) {
        return (Property)propertyMap.get(property);
    }
}
