/*
 * Holds a mammography view's code, label and alias set, and compares instances by all three fields
 * with null-safe equality and hashing.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.Set;

public class InternalMammographyView {
    private final String code;
    private final String label;
    /**
     * The set passed to the constructor is stored and returned by the same reference. Changing
     * that set later therefore alters equals and hashCode, which matters if the object is kept in
     * a hashed collection.
     */
    private final Set aliases;

    public InternalMammographyView(final String code, final String label, final Set aliases) {
        this.code = code;
        this.label = label;
        this.aliases = aliases;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public Set getAliases() {
        return aliases;
    }

    /**
     * Combines code, label and aliases in that order with the 31 multiplier; a null field
     * contributes zero.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (code == null ? 0 : code.hashCode());
        result = prime * result + (label == null ? 0 : label.hashCode());
        result = prime * result + (aliases == null ? 0 : aliases.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final InternalMammographyView other = (InternalMammographyView) obj;
        if (code == null) {
            if (other.code != null) return false;
        } else if (!code.equals(other.code)) return false;
        if (label == null) {
            if (other.label != null) return false;
        } else if (!label.equals(other.label)) return false;
        if (aliases == null) {
            if (other.aliases != null) return false;
        } else if (!aliases.equals(other.aliases)) return false;
        return true;
    }
}
