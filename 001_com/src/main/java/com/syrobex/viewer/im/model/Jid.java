/*
 * Immutable holder for one XMPP address string, full or bare, whose accessors split the address
 * with Smack's StringUtils. For "user@host/res", the bare address is "user@host", the resource is
 * "res", the server is "host" and the name is "user".
 */
package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A wrapper class around a full or bare JID address.
 */
public class Jid {

    private final String address;

    /**
     * A copy constructor for jids.
     * @see #Jid(String)
     */
    public Jid(Jid jid) {
        this(jid.getAddress());
    }

    /**
     * Constructor.
     * @param address
     *            A full or bare address for this jid
     */
    public Jid(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getBareAddress() {
        return StringUtils.parseBareAddress(address);
    }

    public String getResource() {
        return StringUtils.parseResource(address);
    }

    public String getServer() {
        return StringUtils.parseServer(address);
    }

    public String getName() {
        return StringUtils.parseName(address);
    }

    @Override
    public String toString() {
        return address;
    }

    /**
     * Equality and hashing use only the address string, so two Jids match exactly when their
     * addresses are equal, case included; a null address hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (address == null ? 0 : address.hashCode());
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
        // Requires an exact class match, so a subclass instance never equals a plain Jid.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Jid other = (Jid) obj;
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        }
        else if (!address.equals(other.address)) {
            return false;
        }
        return true;
    }
}
