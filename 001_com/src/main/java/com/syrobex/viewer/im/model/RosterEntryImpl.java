/*
 * Models one roster contact as a MapDataModel keyed by ConversationProperty constants. The entry's
 * own properties hold the bare address, subscription type and group, while contact details live in
 * a nested RosterEntryMetadata and per-resource presences in a nested ResourcePresenceMap; most
 * getters read through to one of those two objects. setProperty keeps both nested objects
 * consistent: the presence map may not be null and metadata must carry the same bare address as
 * the entry. The copy constructor copies the plain properties and builds new nested objects from
 * the source's.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public class RosterEntryImpl extends MapDataModel implements RosterPropertySet, RosterItem {
    static final ConversationProperty BARE_ADDRESS =
            new ConversationProperty(String.class, "BareAddress", "BareAddress");

    static final ConversationProperty METADATA =
            new ConversationProperty(RosterEntryMetadata.class, "Metadata", "Metadata");

    static final ConversationProperty SUBSCRIPTION_TYPE =
            new ConversationProperty(ItemType.class, "SubscriptionType", "SubscriptionType");

    static final ConversationProperty GROUP = new ConversationProperty(String.class, "Group", "Group");

    static final ConversationProperty ROSTER_PRESENCE_REGISTRY = new ConversationProperty(
            ResourcePresenceMap.class, "RosterPresenceRegistry", "RosterPresenceRegistry");

    /**
     * Plain properties copied as-is by the copy constructor; the two mutable ones below are
     * rebuilt there instead.
     */
    private static List IMMUTABLE_PROPERTIES = CollectionUtilities.finalList(
            new ConversationProperty[]{BARE_ADDRESS, SUBSCRIPTION_TYPE, GROUP});

    private static List MUTABLE_PROPERTIES = CollectionUtilities.finalList(
            new ConversationProperty[]{METADATA, ROSTER_PRESENCE_REGISTRY});

    public RosterEntryImpl(String bareAddress) {
        if (!XmppAddressUtil.isBareAddress(bareAddress)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
        }

        // BARE_ADDRESS must be set before METADATA, because setProperty compares the metadata's
        // address with getBareAddress(); in the other order that call returns null and the equals
        // check throws a NullPointerException.
        setProperty(BARE_ADDRESS, bareAddress);
        setProperty(ROSTER_PRESENCE_REGISTRY, new ResourcePresenceMap(bareAddress));
        setProperty(METADATA, new RosterEntryMetadata(bareAddress));
    }

    public RosterEntryImpl(RosterEntryImpl entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Cannot copy null RosterEntry.");
        }

        // Copying the plain properties first puts BARE_ADDRESS in place, so the new metadata built
        // from the source passes the same-address check in setProperty.
        RosterUtilities.copyProperties(getImmutableProperties(), entry, this);
        setProperty(METADATA, new RosterEntryMetadata((RosterEntryMetadata) entry.getProperty(METADATA)));
        setProperty(ROSTER_PRESENCE_REGISTRY,
                new ResourcePresenceMap((ResourcePresenceMap) entry.getProperty(ROSTER_PRESENCE_REGISTRY)));
    }

    @Override
    public List getImmutableProperties() {
        return IMMUTABLE_PROPERTIES;
    }

    @Override
    public List getMutableProperties() {
        return MUTABLE_PROPERTIES;
    }

    @Override
    public String getBareAddress() {
        return (String) getProperty(BARE_ADDRESS);
    }

    /**
     * Writes into the nested metadata object, not into a property of this entry, so this model's
     * own setProperty is not involved.
     */
    public void setFullName(String fullName) {
        ((RosterEntryMetadata) getProperty(METADATA)).setProperty(RosterEntryMetadata.FULL_NAME, fullName);
    }

    public void setSubscriptionType(ItemType type) {
        setProperty(SUBSCRIPTION_TYPE, type);
    }

    @Override
    public String getGroup() {
        return (String) getProperty(GROUP);
    }

    @Override
    public String getPrimaryRole() {
        return (String) getMetaDataProperty(RosterEntryMetadata.PRIMARY_ROLE_NAME);
    }

    @Override
    public String getJobFunction() {
        return (String) getMetaDataProperty(RosterEntryMetadata.JOB_FUNCTION);
    }

    public void setGroup(String group) {
        setProperty(GROUP, group);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Only the presence map is guarded against null; any other property may be set to null
        // here.
        if (property == ROSTER_PRESENCE_REGISTRY && value == null) {
            throw new IllegalArgumentException("Cannot set RosterPresenceRegistry to null");
        }

        else if (property == METADATA) {
            RosterEntryMetadata metadata = (RosterEntryMetadata) value;
            // A null metadata value, or an entry whose bare address is still unset, makes this
            // comparison throw a NullPointerException rather than the IllegalArgumentException
            // below.
            if (!getBareAddress().equals(metadata.getBareAddress())) {
                throw new IllegalArgumentException(
                        "Cannot set Metadata object with a different bare address. " + "Expected: " + getBareAddress()
                                + ". Got: " + metadata.getBareAddress());
            }
        }

        super.setProperty(property, value);
    }

    @Override
    public Collection getProperties() {
        return ConversationProperty.getAll();
    }

    @Override
    public String getFullName() {
        // Metadata values are cast only when present, so an absent name returns null; a stored
        // value of another type would throw ClassCastException.
        Object value = getMetaDataProperty(RosterEntryMetadata.FULL_NAME);
        return value == null ? null : (String) value;
    }

    @Override
    public String getSessionPhoneNumber() {
        Object value = getMetaDataProperty(RosterEntryMetadata.SESSION_PHONE_NUMBER);
        return value == null ? null : (String) value;
    }

    @Override
    public String getSessionLocation() {
        Object value = getMetaDataProperty(RosterEntryMetadata.SESSION_PHYSICAL_LOCATION);
        return value == null ? null : (String) value;
    }

    @Override
    public String getEmail() {
        Object value = getMetaDataProperty(RosterEntryMetadata.EMAIL);
        return value == null ? null : (String) value;
    }

    @Override
    public String getPhoneNumber1() {
        Object value = getMetaDataProperty(RosterEntryMetadata.PHONE1);
        return value == null ? null : (String) value;
    }

    @Override
    public String getPhoneNumber2() {
        Object value = getMetaDataProperty(RosterEntryMetadata.PHONE2);
        return value == null ? null : (String) value;
    }

    @Override
    public String getAddress() {
        Object value = getMetaDataProperty(RosterEntryMetadata.ADDRESS);
        return value == null ? null : (String) value;
    }

    @Override
    public String getDepartment() {
        Object value = getMetaDataProperty(RosterEntryMetadata.DEPARTMENT);
        return value == null ? null : (String) value;
    }

    @Override
    public List getSpecialties() {
        Object value = getMetaDataProperty(RosterEntryMetadata.SPECIALTIES);
        // An absent list yields an empty mutable list; otherwise callers get an immutable copy and
        // cannot alter the stored list, though ImmutableList.copyOf throws if the stored list
        // contains a null.
        return value == null ? Lists.<Object>newArrayList() : ImmutableList.copyOf((List) value);
    }

    @Override
    public ItemType getSubscriptionType() {
        return (ItemType) getProperty(SUBSCRIPTION_TYPE);
    }

    @Override
    public RosterPresence getComputedRosterPresence() {
        // Delegates to the presence map, which both constructors set and setProperty refuses to
        // replace with null.
        return getRosterPresenceRegistry().getBestPresence();
    }

    @Override
    public RosterPresence getRosterPresence(Jid jid) {
        return getRosterPresenceRegistry().getPresence(jid);
    }

    @Override
    public List getChattableJids() {
        return getRosterPresenceRegistry().getChatTargets();
    }

    @Override
    public String getFirstName() {
        Object value = getMetaDataProperty(RosterEntryMetadata.FIRST_NAME);
        return value == null ? null : (String) value;
    }

    @Override
    public String getLastName() {
        Object value = getMetaDataProperty(RosterEntryMetadata.LAST_NAME);
        return value == null ? null : (String) value;
    }

    @Override
    public String getMiddleName() {
        Object value = getMetaDataProperty(RosterEntryMetadata.MIDDLE_NAME);
        return value == null ? null : (String) value;
    }

    /**
     * Updates the presence of one resource Jid in place in the current map.
     */
    public void updateJidPresence(Jid jid, RosterPresence presence) {
        ((ResourcePresenceMap) getProperty(ROSTER_PRESENCE_REGISTRY)).putPresence(jid, presence);
    }

    /**
     * Merges into the existing metadata object: only non-null values from the argument overwrite,
     * so absent fields keep their current values.
     */
    public void updateMetadata(RosterEntryMetadata metadata) {
        ((RosterEntryMetadata) getProperty(METADATA)).updateMetadata(metadata);
    }

    public void clearPresence() {
        // Replaces the map with a new empty one for the same bare address instead of emptying it,
        // so anyone still holding the old map keeps its presences.
        setProperty(ROSTER_PRESENCE_REGISTRY, new ResourcePresenceMap(getBareAddress()));
    }

    public String toDebugString() {
        // Produces "Name = value | " for every ConversationProperty in turn, e.g. "BareAddress =
        // a@b | Metadata = ... | ", including a trailing separator.
        String string = "";

        for (ConversationProperty property : (Collection<ConversationProperty>) ConversationProperty.getAll()) {
            Object value = getProperty(property);

            string += property.getName() + " = " + value;
            string += " | ";
        }

        return string;
    }

    private ResourcePresenceMap getRosterPresenceRegistry() {
        return (ResourcePresenceMap) getProperty(ROSTER_PRESENCE_REGISTRY);
    }

    private Object getMetaDataProperty(ContactProperty property) {
        // Reads one ContactProperty from the nested metadata object.
        return ((RosterEntryMetadata) getProperty(METADATA)).getProperty(property);
    }

    @SuppressWarnings("unused")
    private boolean isImmutableProperty(ModelProperty property) {
        for (ModelProperty immutableProperty : (List<ModelProperty>) getImmutableProperties()) {
            if (immutableProperty == property) {
                return true;
            }
        }

        return false;
    }
}
