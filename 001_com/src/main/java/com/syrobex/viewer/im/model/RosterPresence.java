/*
 * Wraps a Smack Presence as a MapDataModel with four PresenceProperty fields: type, status text,
 * resource priority and mode. It can be built empty, copied from another RosterPresence, or filled
 * from a Presence, and getPresence turns it back into one. Reads of the priority are normalised to
 * a non-null value in [-128, 128], which lets getPresence unbox it directly. Ordering is delegated
 * to PresenceComparator, and four shared constants cover available, away, busy (dnd) and offline.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class RosterPresence extends MapDataModel implements RosterPropertySet, Comparable<RosterPresence> {
    public static final PresenceProperty TYPE = new PresenceProperty(Presence.Type.class, "Type", "Type");

    public static final PresenceProperty STATUS = new PresenceProperty(String.class, "StatusText", "StatusText");

    public static final PresenceProperty RESOURCE_PRIORITY =
            new PresenceProperty(Integer.class, "ResourcePriority", "ResourcePriority");
    public static final PresenceProperty MODE = new PresenceProperty(Presence.Mode.class, "Mode", "Mode");

    private static List IMMUTABLE_PROPERTIES =
            CollectionUtilities.finalList(new PresenceProperty[]{TYPE, STATUS, RESOURCE_PRIORITY, MODE});

    /**
     * Shared presets filled by instance initializers; each compareTo override only calls the
     * inherited one.
     */
    public static final RosterPresence AVAILABLE = new RosterPresence() {
        {
            setProperty(TYPE, Presence.Type.available);
            setProperty(MODE, Presence.Mode.available);
        }

        @Override
        public int compareTo(RosterPresence presence) {
            return super.compareTo(presence);
        }
    };

    public static final RosterPresence AWAY = new RosterPresence() {
        {
            setProperty(TYPE, Presence.Type.available);
            setProperty(MODE, Presence.Mode.away);
        }

        @Override
        public int compareTo(RosterPresence presence) {
            return super.compareTo(presence);
        }
    };

    public static final RosterPresence BUSY = new RosterPresence() {
        {
            setProperty(TYPE, Presence.Type.available);
            setProperty(MODE, Presence.Mode.dnd);
        }

        @Override
        public int compareTo(RosterPresence presence) {
            return super.compareTo(presence);
        }
    };

    public static final RosterPresence OFFLINE = new RosterPresence() {
        {
            setProperty(TYPE, Presence.Type.unavailable);
            // Offline carries an explicit null mode, alongside the unavailable type.
            setProperty(MODE, null);
        }

        @Override
        public int compareTo(RosterPresence presence) {
            return super.compareTo(presence);
        }
    };

    public RosterPresence() {
    }

    /**
     * A null source leaves every property unset instead of throwing.
     */
    public RosterPresence(RosterPresence presence) {
        if (presence == null) {
            return;
        }

        RosterUtilities.copyProperties(IMMUTABLE_PROPERTIES, presence, this);
    }

    public RosterPresence(Presence presence) {
        updateProperties(presence);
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
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        // Priority reads never return null: a missing value gives 0, others are clamped, e.g. 200
        // gives 128, -500 gives -128 and 5 stays 5.
        if (RESOURCE_PRIORITY == property) {
            Integer priority = (Integer) super.getProperty(property);

            if (priority == null) {
                return 0;
            }

            return clamp(priority, 128, -128);
        }

        return super.getProperty(property);
    }

    public Presence getPresence() {
        Presence.Type type = (Presence.Type) getProperty(TYPE);
        String status = (String) getProperty(STATUS);
        // Unboxing here relies on getProperty never returning null for the priority.
        int priority = (Integer) getProperty(RESOURCE_PRIORITY);
        Presence.Mode mode = (Presence.Mode) getProperty(MODE);

        return new Presence(type, status, priority, mode);
    }

    private static int clamp(int value, int max, int min) {
        // Argument order is (value, max, min): the value is first raised to min, then capped at
        // max.
        return Math.min(Math.max(min, value), max);
    }

    public void updateProperties(Presence presence) {
        if (presence != null) {
            setProperty(TYPE, presence.getType());
            setProperty(STATUS, presence.getStatus());
            setProperty(RESOURCE_PRIORITY, presence.getPriority());
            setProperty(MODE, presence.getMode());
        }

        else {
            // A null presence resets every PresenceProperty to null, clearing an existing instance
            // rather than leaving old values behind.
            for (ModelProperty property : (Collection<ModelProperty>) getProperties()) {
                setProperty(property, null);
            }
        }
    }

    @Override
    public String toString() {
        // The priority is left out of this text.
        return "[RosterPresence type:" + getProperty(TYPE) + ", status: " + getProperty(STATUS) + ", mode: " +
                getProperty(MODE) + "]";
    }

    @Override
    public Collection getProperties() {
        return PresenceProperty.getAll();
    }

    @Override
    public int compareTo(RosterPresence presence) {
        // A new PresenceComparator is created on every call; the ordering rules are entirely its
        // own.
        return new PresenceComparator().comparePresences(this, presence);
    }
}
