/*
 * Keeps a process-wide registry of private DICOM dictionary entries, each wrapping a DDictEntry
 * together with the name of its private block. The constructor is private, so entries come only
 * from the two static factories, and each one is put into a static map keyed by group and element
 * as it is built. findEntry and getAllEntries only read that map, so they see only entries whose
 * factory call has already run.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDictEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines an entry into a private group. Once entries are defined they can be looked up with findEntry.
 */
public class PrivateElementEntry {
    /**
     * Keyed by DicomUtils.makeGroupElementKey; creating a second entry with the same group and
     * element replaces the first, so the last one created wins.
     */
    private static final Map mInstances = new HashMap();

    private final DDictEntry mEntry;
    private final String mBlockName;

    // Touches PrivateElement to force its class initialization.
    static {
        if (PrivateElement.IMS_ATTRIBUTE_HISTORY == null) {

        }
    }

    private PrivateElementEntry(int group, int element, int type, String description, String blockName) {
        mEntry = new DDictEntry(group, element, type, description, null);
        mBlockName = blockName;
    }

    /**
     * Group goes in the upper 16 bits and element in the lower, e.g. group 0x0029 and element
     * 0x1010 give 0x00291010; an element wider than 16 bits would spill into the group bits.
     */
    public int getGroupElement() {
        return (getGroup() << 16) | getElement();
    }

    public int getGroup() {
        return mEntry.getGroup();
    }

    public int getElement() {
        return mEntry.getElement();
    }

    public int getType() {
        return mEntry.getType();
    }

    public String getDescription() {
        return mEntry.getDescription();
    }

    public String getBlockName() {
        return mBlockName;
    }

    public String toString() {

        StringBuilder sb = new StringBuilder();
        // Hex is printed without zero padding, so group 0x0029 appears as "29".
        sb.append("(").append(Integer.toHexString(getGroup()));
        sb.append(",").append(Integer.toHexString(getElement())).append(")");
        sb.append(" ").append(getDescription());
        return sb.toString();
    }

    /**
     * Creates an entry with the IMS private block name.
     */
    public static PrivateElementEntry createImsEntry(int group, int element, int type, String description) {
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS");
    }

    /**
     * Creates an entry with the IV private block name.
     */
    public static PrivateElementEntry createIvEntry(int group, int element, int type, String description) {
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS MELVAVO");
    }

    private static PrivateElementEntry createEntry(int group, int element, int type, String description,
                                                   String blockName) {
        PrivateElementEntry result = new PrivateElementEntry(group, element, type, description, blockName);
        addInstance(result);
        return result;
    }

    private static void addInstance(PrivateElementEntry dDictEntry) {
        mInstances.put(DicomUtils.makeGroupElementKey(dDictEntry.getGroup(), dDictEntry.getElement()), dDictEntry);
    }

    public static PrivateElementEntry findEntry(int group, int element) {
        // Returns null when no entry has been registered for this pair.
        return (PrivateElementEntry) mInstances.get(DicomUtils.makeGroupElementKey(group, element));
    }

    public static List getAllEntries() {
        // A fresh copy, so callers can change it without touching the registry; its order follows
        // the HashMap and is not defined.
        return new ArrayList(mInstances.values());
    }
}
