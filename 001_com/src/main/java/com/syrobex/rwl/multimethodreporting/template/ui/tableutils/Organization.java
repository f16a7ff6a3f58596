/*
 * Keeps one Organization per code, each with a display name, and registers it in EnumInstanceMap
 * when it is built. initialize adds organizations from a code-to-display-name map, and forName
 * reuses or creates one from an upper-cased code. createSpecial adds entries such as
 * ALL_ORGANIZATION and records them in SPECIALS, so getValues leaves them out of its sorted list.
 * Both comparators put ALL_ORGANIZATION first and differ only in the key used for the rest.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.tools.lib.EnumInstanceMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Organization implements Comparable<Organization> {
    /**
     * Must be declared before ALL_ORGANIZATION: static fields initialize in textual order, and
     * createSpecial adds to this set.
     */
    public static final Set SPECIALS = new HashSet();
    public static final Organization ALL_ORGANIZATION = createSpecial("<Any>", "<Any>");
    private final String mDisplayName;
    private final String mCode;

    private Organization(String code, String displayName) {
        mCode = code;
        mDisplayName = displayName;
        EnumInstanceMap.register(mCode, this);
    }

    /**
     * Example: display names "Beta", "Alpha" and ALL_ORGANIZATION sort as ALL_ORGANIZATION, Alpha,
     * Beta. The special entry is recognized by identity, not by name.
     */
    public static final Comparator DISPLAY_NAME_COMPARATOR = new Comparator<Organization>() {
        @Override
        public int compare(Organization org1, Organization org2) {
            if (org1 == ALL_ORGANIZATION) {
                return (org2 == ALL_ORGANIZATION) ? 0 : -1;
            }
            if (org2 == ALL_ORGANIZATION) {
                return 1;
            }

            return org1.getDisplayName().compareTo(org2.getDisplayName());
        }
    };

    public static final Comparator CODE_COMPARATOR = new Comparator<Organization>() {
        @Override
        public int compare(Organization org1, Organization org2) {
            if (org1 == ALL_ORGANIZATION) {
                return (org2 == ALL_ORGANIZATION) ? 0 : -1;
            }
            if (org2 == ALL_ORGANIZATION) {
                return 1;
            }

            return org1.getCode().compareTo(org2.getCode());
        }
    };

    /**
     * The natural order is display-name order, the same as DISPLAY_NAME_COMPARATOR.
     */
    @Override
    public int compareTo(Organization other) {
        return DISPLAY_NAME_COMPARATOR.compare(this, other);
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    /**
     * With no registered match, the upper-cased code serves as both code and display name, e.g.
     * "abc" gives code and name "ABC".
     */
    public static Organization forName(String name) {
        if (StringCheck.isStringBlank(name)) {
            return ALL_ORGANIZATION;
        }

        String value = name.toUpperCase();
        Organization result = EnumInstanceMap.lookup(Organization.class, value);
        if (result == null) {
            result = new Organization(value, value);
        }
        return result;
    }

    /**
     * Codes already registered are skipped, so an earlier display name wins over the map's value.
     * The new instance needs no variable because its constructor registers it.
     */
    public static void initialize(Map codeNames) {
        Set codes = codeNames.keySet();
        for (Iterator iter = codes.iterator(); iter.hasNext();) {
            String code = (String) iter.next();
            if (codeExists(code)) {
                continue;
            }

            new Organization(code, (String) codeNames.get(code));
        }
    }

    /**
     * Builds a new list on every call from all registered instances minus SPECIALS, then sorts it
     * with the given comparator, e.g. CODE_COMPARATOR for code order.
     */
    public static List getValues(Comparator comparator) {
        ArrayList orgList = Lists.newArrayList(Maps.filterValues(EnumInstanceMap.getInstanceMap(Organization.class),
            Predicates.not(SPECIALS_PREDICATE)).values());
        Collections.sort(orgList, comparator);
        return orgList;

    }

    // if not exists create else reuse instance
    public static Organization createSpecial(String code, String displayName) {
        if (codeExists(code)) {
            return forName(code);
        }
        // Only a newly built special is added to SPECIALS. Its constructor already registered it,
        // so getValues must filter it out through SPECIALS_PREDICATE.
        Organization instance = new Organization(code, displayName);
        SPECIALS.add(instance);
        return instance;
    }

    /**
     * Matches the code exactly as given, with no upper-casing, unlike forName.
     */
    private static boolean codeExists(String code) {
        return EnumInstanceMap.getInstanceMap(Organization.class).containsKey(code);
    }

    private static final Predicate SPECIALS_PREDICATE = new Predicate<Organization>() {
        @Override
        public boolean apply(Organization value) {
            return SPECIALS.contains(value);
        }
    };

}
