/*
 * Pairs a Jid with an optional display name as a value object that is compared on both fields.
 * getDisplayName prefers the name and otherwise falls back to the local part of the address.
 */
package com.syrobex.viewer.im.model;

import StringUtilities.StringCheck;

import org.jivesoftware.smack.util.StringUtils;

public class RosterUser {

    private final Jid jid;
    private final String name;

    public RosterUser(Jid jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    public RosterUser(String jidAddress, String name) {
        this(new Jid(jidAddress), name);
    }

    public Jid getJid() {
        return jid;
    }

    public String getJidAddress() {
        return jid.getAddress();
    }

    public String getName() {
        return name;
    }

    /**
     * A name of "Reading Room" is returned as it is. If the name is blank, as judged by
     * StringCheck, the address "reader@host/desk" yields "reader" through Smack's parseName.
     */
    public String getDisplayName() {
        if (!StringCheck.isStringBlank(name)) {
            return name;
        }
        return StringUtils.parseName(jid.getAddress());
    }

    /**
     * Hashing and equality use both the name and the jid, so two users with the same address but
     * different names are not equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (jid == null ? 0 : jid.hashCode());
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
        final RosterUser other = (RosterUser) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else if (!name.equals(other.name)) {
            return false;
        }
        if (jid == null) {
            if (other.jid != null) {
                return false;
            }
        }
        else if (!jid.equals(other.jid)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the address, not the name.
        return "[RosterUser jid: " + getJidAddress() + "]";
    }
}
