package com.syrobex.datamodels.teachingfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Who may see and change a teaching case or collection: only its creator (PRIVATE), everyone
 * (PUBLIC), or everyone may see it and only its creator change it (READONLY).
 */
public enum AccessLevel {
    PRIVATE("Private"), READONLY("Public (read only)"), PUBLIC("Public");

    private final String mLabel;

    AccessLevel(String label) {
        mLabel = label;
    }

    public String getName() {
        return name();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * @return true when this level lets more users see or change the item; the levels run from
     * PRIVATE through READONLY to PUBLIC
     */
    public boolean isLooserThan(AccessLevel other) {
        return ordinal() > other.ordinal();
    }

    /**
     * @return the level of that name, or null
     */
    public static AccessLevel fromName(String name) {
        for (AccessLevel level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        return null;
    }

    public static Set getAllAccessLevels() {
        return new LinkedHashSet<AccessLevel>(java.util.Arrays.asList(values()));
    }

    public static List getLabels(Collection levels) {
        List labels = new ArrayList();
        for (Object level : levels) {
            labels.add(((AccessLevel) level).getLabel());
        }
        return labels;
    }

    public static Set getNames(Set levels) {
        Set names = new LinkedHashSet();
        for (Object level : levels) {
            names.add(((AccessLevel) level).getName());
        }
        return names;
    }
}
