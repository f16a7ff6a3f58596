/*
 * Turns modality codes into shared instances. forName upper-cases a code, reuses the instance
 * EnumInstanceMap returns for it or creates one, and maps a blank name to ALL_MODALITY. The
 * constructor registers every new instance, which is what later lookups depend on. compareTo
 * checks for ALL_MODALITY by identity.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import StringUtilities.StringCheck;

import com.syrobex.tools.lib.EnumInstanceMap;

public final class Modality implements Comparable<Modality> {

    public static final Modality ALL_MODALITY = createSpecial("<Any>");
    private final String mCode;

    private Modality(String code) {
        mCode = code;
        EnumInstanceMap.register(mCode, this);
    }

    /**
     * Example: forName("ct") looks up "CT". A null or blank name returns ALL_MODALITY without any
     * lookup.
     */
    public static Modality forName(String name) {
        if (StringCheck.isStringBlank(name)) {
            return ALL_MODALITY;
        }

        String value = name.toUpperCase();
        Modality result = EnumInstanceMap.lookup(Modality.class, value);
        if (result == null) {
            result = new Modality(value);
        }
        return result;
    }

    /**
     * Unlike forName, this keeps the name's case as given. It rejects blank names, because blank
     * input is reserved for ALL_MODALITY.
     */
    public static Modality createSpecial(String name) {

        if (StringCheck.isStringBlank(name)) {
            throw new IllegalArgumentException(String.format("Use ALL_MODALITY for code [%s]", name));
        }

        Modality result = EnumInstanceMap.lookup(Modality.class, name);
        if (result == null) {
            result = new Modality(name);
        }
        return result;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return EnumInstanceMap.toString(this);
    }

    @Override
    public int compareTo(Modality other) {
        // ALL_MODALITY sorts before every other modality, and the rest follow String order of
        // their codes, e.g. "CT" before "MR".
        if (this == ALL_MODALITY) {
            return (other == ALL_MODALITY) ? 0 : -1;
        }
        if (other == ALL_MODALITY) {
            return 1;
        }

        return getCode().compareTo(other.getCode());
    }
}
