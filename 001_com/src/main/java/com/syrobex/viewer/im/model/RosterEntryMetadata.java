/*
 * Holds the contact details for one bare address as a MapDataModel keyed by ContactProperty
 * constants, all listed as immutable and none as mutable. The specialties list is kept non-null:
 * constructors start it empty or copy it, and setProperty turns a null into an empty list.
 * updateMetadata merges another instance into this one field by field, which is how
 * RosterEntryImpl refreshes its nested metadata without replacing the object.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RosterEntryMetadata extends MapDataModel implements RosterPropertySet {
    public static final ContactProperty BARE_ADDRESS =
            new ContactProperty(String.class, "BareAddress", "BareAddress");

    public static final ContactProperty ADDRESS = new ContactProperty(String.class, "Address", "Address");

    public static final ContactProperty PHONE1 = new ContactProperty(String.class, "Phone1", "Phone1");

    public static final ContactProperty PHONE2 = new ContactProperty(String.class, "Phone2", "Phone2");

    public static final ContactProperty EMAIL = new ContactProperty(String.class, "Email", "Email");

    public static final ContactProperty DEPARTMENT = new ContactProperty(String.class, "Department", "Department");

    public static final ContactProperty FIRST_NAME = new ContactProperty(String.class, "FirstName", "FirstName");

    public static final ContactProperty FULL_NAME = new ContactProperty(String.class, "FullName", "FullName");

    public static final ContactProperty TITLE = new ContactProperty(String.class, "Title", "Title");

    public static final ContactProperty MIDDLE_NAME = new ContactProperty(String.class, "MiddleName", "MiddleName");

    public static final ContactProperty LAST_NAME = new ContactProperty(String.class, "LastName", "LastName");

    public static final ContactProperty SESSION_PHONE_NUMBER =
            new ContactProperty(String.class, "SessionPhoneNumber", "SessionPhoneNumber");

    public static final ContactProperty SESSION_PHYSICAL_LOCATION =
            new ContactProperty(String.class, "SessionPhysicalLocation", "SessionPhysicalLocation");

    public static final ContactProperty PRIMARY_ROLE_NAME =
            new ContactProperty(String.class, "PrimaryRoleName", "PrimaryRoleName");

    public static final ContactProperty JOB_FUNCTION = new ContactProperty(String.class, "UserPersona",
            "UserPersona");

    public static final ContactProperty SPECIALTIES =
            new ContactProperty(List.class, "Specialties", "Specialties");

    /**
     * Every contact field is listed here, so the copy constructor copies them all before replacing
     * SPECIALTIES with its own list.
     */
    private static List IMMUTABLE_PROPERTIES = CollectionUtilities.finalList(new ContactProperty[]{BARE_ADDRESS,
            ADDRESS, PHONE1, PHONE2, EMAIL, DEPARTMENT, FIRST_NAME, FULL_NAME, TITLE, MIDDLE_NAME, LAST_NAME,
            SESSION_PHONE_NUMBER, SESSION_PHYSICAL_LOCATION, PRIMARY_ROLE_NAME, JOB_FUNCTION, SPECIALTIES});

    /**
     * Only the bare address and an empty specialties list are set; every other field reads as null
     * until filled.
     */
    public RosterEntryMetadata(String bareAddress) {
        setProperty(BARE_ADDRESS, bareAddress);
        setProperty(SPECIALTIES, new ArrayList());
    }

    public RosterEntryMetadata(RosterEntryMetadata metadata) {
        if (metadata == null) {
            throw new IllegalArgumentException("Cannot copy null RosterEntryMetadata.");
        }

        RosterUtilities.copyProperties(IMMUTABLE_PROPERTIES, metadata, this);
        // A new list is built from the source's, so later edits to one instance's specialties do
        // not reach the copy; the source's value is non-null when it was set through setProperty.
        setProperty(SPECIALTIES, Lists.newArrayList((List) metadata.getProperty(SPECIALTIES)));
    }

    @Override
    public List getImmutableProperties() {
        return IMMUTABLE_PROPERTIES;
    }

    @Override
    public List getMutableProperties() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Collection getProperties() {
        return ContactProperty.getAll();
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Replaces null with an empty list, so callers reading SPECIALTIES after a setProperty
        // call never see null.
        if (property == SPECIALTIES && value == null) {
            value = new ArrayList();
        }

        super.setProperty(property, value);
    }

    public String getBareAddress() {
        return (String) getProperty(BARE_ADDRESS);
    }

    public void updateMetadata(RosterEntryMetadata metadata) {
        // Walks every ContactProperty and copies only non-null values; e.g. an argument with
        // PHONE1 "x" and EMAIL null changes PHONE1 and keeps EMAIL. Since SPECIALTIES is never
        // null in an argument filled through setProperty, an empty list there replaces the current
        // specialties.
        for (ContactProperty property : (Collection<ContactProperty>) ContactProperty.getAll()) {
            Object value = metadata.getProperty(property);

            if (value != null) {
                setProperty(property, value);
            }
        }
    }

    public String toDebugString() {
        // Produces "Name = value | " for every ContactProperty, ending with a trailing separator.
        String string = "";

        for (ContactProperty property : (Collection<ContactProperty>) ContactProperty.getAll()) {
            Object value = getProperty(property);

            string += property.getName() + " = " + value;
            string += " | ";
        }

        return string;
    }
}
