package com.syrobex.datamodels.user;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of privileges, in the order they were added.
 */
public class PrivilegeCategory {
    private final String mName;
    private final List<Privilege> mPrivileges = new ArrayList<Privilege>();

    public PrivilegeCategory(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Adds a privilege with no bit in the old privilege bitmaps.
     */
    public Privilege add(String name) {
        return add(name, 0);
    }

    /**
     * Adds a privilege; a mask other than 0 is its bit in the category's old privilege bitmap.
     */
    public Privilege add(String name, int mask) {
        Privilege privilege = new Privilege(name, this, mask);
        mPrivileges.add(privilege);
        return privilege;
    }

    public Iterator<Privilege> iterator() {
        return mPrivileges.iterator();
    }

    public boolean nameEquals(PrivilegeCategory other) {
        return other != null && mName.equals(other.mName);
    }

    public String toString() {
        return mName;
    }
}
