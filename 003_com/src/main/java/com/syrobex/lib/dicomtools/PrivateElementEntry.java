/*
 * Keeps a static registry of private DICOM data-element definitions, each a group and element with
 * a type, a description and a block name, held in a DDictEntry. The constructor is private, so
 * instances come only from the static create methods, and each one is registered in a map keyed by
 * group and element as it is made. findEntry and getAllEntries read that map back. The static
 * block touches PrivateElement when this class initializes, so that class's static setup runs
 * before any lookup.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDictEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateElementEntry {

    /**
     * Keyed by DicomUtils.makeGroupElementKey; a second entry with the same group and element
     * replaces the first, so the last one created wins.
     */
    private static final Map<Long, PrivateElementEntry> mInstances = new HashMap<Long, PrivateElementEntry>();

    private final DDictEntry mEntry;
    private final String mBlockName;

    static {
        // Static initializers run in textual order, so mInstances already exists if entries are
        // created while PrivateElement initializes; only the field read matters, hence the empty
        // body.
        if (PrivateElement.IMS_ATTRIBUTE_HISTORY == null) {
            // force private attributes to register themselves
        }
    }

    /**
     * Creates a new instance of PrivateElementEntry
     */
    private PrivateElementEntry(int group, int element, int type, String description, String blockName) {
        mEntry = new DDictEntry(group, element, type, description, null);
        mBlockName = blockName;
    }

    public int getGroupElement() {
        // Puts the group in the high 16 bits, so group 0x0029 and element 0x1010 give 0x00291010;
        // the element is expected to fit in 16 bits.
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

    @Override
    public String toString() {
        // Hex values are not zero-padded, so group 0x0009 prints as "9".
        return "("
                + Integer.toHexString(getGroup()) + ","
                + Integer.toHexString(getElement()) + ")"
                + " "
                + getDescription();
    }

    public static PrivateElementEntry createImsEntry(int group, int element, int type, String description) {
        // Every entry made here shares one fixed block name; createIvEntry differs only in the
        // block name it passes.
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS");
    }

    public static PrivateElementEntry createIvEntry(int group, int element, int type, String description) {
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS MELVAVO");
    }

    private static PrivateElementEntry createEntry(int group, int element, int type, String description, String blockName) {
        PrivateElementEntry entry = new PrivateElementEntry(group, element, type, description, blockName);
        addInstance(entry);
        return entry;
    }

    private static void addInstance(PrivateElementEntry entry) {
        mInstances.put(DicomUtils.makeGroupElementKey(entry.getGroup(), entry.getElement()), entry);
    }

    public static PrivateElementEntry findEntry(int group, int element) {
        // Returns null for a pair that was never registered.
        return mInstances.get(DicomUtils.makeGroupElementKey(group, element));
    }

    public static List<PrivateElementEntry> getAllEntries() {
        // Returns a new list in HashMap iteration order, which is unspecified; changing the list
        // does not change the registry.
        return new ArrayList<PrivateElementEntry>(mInstances.values());
    }
}
