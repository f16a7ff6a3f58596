/*
 * Tracks the presence of each resource of one bare address, keyed by full Jid, and caches a best
 * presence. Every putPresence re-sorts the stored presences with PresenceComparator and caches the
 * first one, or a fresh unavailable presence when none are stored. getChatTargets turns the map
 * into the addresses to open a chat with, falling back to the bare address when no resource is
 * known or available. The copy constructor builds a new Jid and a new RosterPresence for each
 * entry, so the two maps do not share entry objects.
 */
package com.syrobex.viewer.im.model;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;

class ResourcePresenceMap {

    /**
     * Maps each full Jid to its RosterPresence; it is created in both constructors and never
     * reassigned.
     */
    private final Map presences;
    private final String bareAddress;
    /**
     * Cached result of the last updateBestPresence; getBestPresence returns it without
     * recomputing.
     */
    private RosterPresence bestPresence;

    public ResourcePresenceMap(String bareAddress) {
        this.bareAddress = bareAddress;
        this.presences = Maps.newHashMap();
        this.bestPresence = createUnavailablePresence();
        updateBestPresence();
    }

    public ResourcePresenceMap(ResourcePresenceMap other) {
        this.presences = copyPresences(other.presences);
        this.bestPresence = new RosterPresence(other.bestPresence);
        this.bareAddress = other.bareAddress;
        // Recomputes the best presence from the copied entries, replacing the value copied just
        // above.
        updateBestPresence();
    }

    public void putPresence(Jid jid, RosterPresence presence) {
        getPresenceMap().put(jid, presence);
        updateBestPresence();
    }

    /**
     * Wraps the stored value in a new RosterPresence rather than returning the map's own object.
     */
    public RosterPresence getPresence(final Jid jid) {
        return new RosterPresence((RosterPresence) getPresenceMap().get(jid));
    }

    public RosterPresence getBestPresence() {
        return getCurrentPresence();
    }

    /**
     * With resource a@b/desk available and a@b/phone unavailable, the result is [a@b/desk]; with
     * both unavailable, or with none stored, it is [a@b]. The order among several available
     * resources follows HashSet iteration and is not fixed.
     */
    public List getChatTargets() {
        final Set jidSet = getJidSet();

        if (jidSet.isEmpty()) {
            final String bareAddress = getBareAddress();
            DebugManager.getDefault().printTrace("Starting offline conversation with " + bareAddress);
            return Lists.newArrayList(new Jid(bareAddress));
        }
        final List targets = Lists.newArrayList();
        for (Object element : jidSet) {
            final Jid jid = (Jid) element;
            final RosterPresence presence = getPresence(jid);
            if (RosterUtilities.isSmackAvailable(presence == null ? null : presence.getPresence())) {
                targets.add(jid);
            }
            else {
                DebugManager.getDefault().printDebug("Resource " + jid + " is offline, not initiating conversation.");
            }
        }

        if (targets.isEmpty()) {
            final String bareAddress = getBareAddress();
            DebugManager.getDefault().printTrace("No Online instances, Initiating offline conversation with " + bareAddress);
            return Lists.newArrayList(new Jid(bareAddress));
        }
        DebugManager.getDefault().printTrace("Requesting to chat with " + StringJoin.collectionJoin(targets, ", "));
        return targets;
    }

    /**
     * Hashing and equality cover the bare address and the presence map only; bestPresence is left
     * out because it is derived from the map.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (bareAddress == null ? 0 : bareAddress.hashCode());
        result = prime * result + (presences == null ? 0 : presences.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ResourcePresenceMap other = (ResourcePresenceMap) obj;
        if (bareAddress == null) {
            if (other.bareAddress != null) {
                return false;
            }
        }
        else if (!bareAddress.equals(other.bareAddress)) {
            return false;
        }
        if (presences == null) {
            if (other.presences != null) {
                return false;
            }
        }
        else if (!presences.equals(other.presences)) {
            return false;
        }
        return true;
    }

    private String getBareAddress() {
        return bareAddress;
    }

    /**
     * Sorts a copy of the values, leaving the map untouched, and caches the element that
     * PresenceComparator places first.
     */
    private void updateBestPresence() {
        final List list = getPresenceList();
        Collections.sort(list, new PresenceComparator());
        final RosterPresence best = list.isEmpty() ? createUnavailablePresence() : (RosterPresence) list.get(0);
        bestPresence = best;
    }

    private List getPresenceList() {
        return Lists.newArrayList(presences.values());
    }

    private RosterPresence getCurrentPresence() {
        return bestPresence;
    }

    private Map getPresenceMap() {
        return presences;
    }

    private Set getJidSet() {
        // Returns a copy of the keys, so iterating it is unaffected by later puts.
        return Sets.newHashSet(presences.keySet());
    }

    private static Map copyPresences(Map presences) {
        final Map map = Maps.newHashMap();
        for (final Iterator iter = presences.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            map.put(new Jid((Jid) entry.getKey()), new RosterPresence((RosterPresence) entry.getValue()));
        }
        return map;
    }

    /**
     * Used as the default when no resource has reported: a Smack presence of type unavailable.
     */
    private static RosterPresence createUnavailablePresence() {
        return new RosterPresence(new org.jivesoftware.smack.packet.Presence(Presence.Type.unavailable));
    }

}
