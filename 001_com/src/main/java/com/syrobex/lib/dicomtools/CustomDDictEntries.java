package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Class exposing custom DDict entries, not part of the original archimed dictionary.
 *
 */
public class CustomDDictEntries {

    /**
     * 0018,9311 Spiral pitch factor.
     */
    public static final CustomDDictEntry SPIRAL_PITCH_FACTOR = new CustomDDictEntry(0x0018, 0x9311,
            0x14, "SpiralPitchFactor", "1");

    /**
     * 0028,0121 Pixel padding range limit.
     */
    public static final CustomDDictEntry PIXEL_PADDING_RANGE_LIMIT = new CustomDDictEntry(0x0028, 0x0121,
            0x15, "PixelPaddingRangeLimit", "1");

    /**
     * 0028,1352 Partial view code sequence.
     */
    public static final CustomDDictEntry PARTIAL_VIEW_CODE_SEQUENCE = new CustomDDictEntry(0x0028, 0x1352,
            0x0A, "PartialViewCodeSequence", "1");

    /**
     * 0028,135A Spatial locations preserved.
     */
    public static final CustomDDictEntry SPATIAL_LOCATIONS_PRESERVED = new CustomDDictEntry(0x0028, 0x135A,
            0x09, "SpatialLocationsReserved", "1");

    /**
     * 0028,1056 VOI LUT function.
     */
    public static final CustomDDictEntry VOI_LUT_FUNCTION = new CustomDDictEntry(0x0028, 0x1056,
            0x09, "VoiLutFunction", "1");


    private CustomDDictEntries() {
    }

    static {
        // Runs once, when the class is loaded. By then the static entries above are constructed
        // and registered, so they get their keys without an explicit call.
        addMissingDicomDictionaryEntries();
    }

    /**
     * Registers any CustomDDictEntries that have not been already loaded into Jdt.
     */
    public static void addMissingDicomDictionaryEntries() {
        // Only entries that were unknown to the dictionary when constructed are in this list.
        // Entries already added are skipped, so repeated calls are harmless.
        for (CustomDDictEntry entry : (Collection<CustomDDictEntry>) CustomDDictEntry.getAllCustomEntries()) {
            String s = "    Custom Dicom attribute " + JdtUtil.entryToString(entry);
            if (!JdtUtil.entryExists(entry)) {
                try {
                    // The key assigned by the dictionary is stored. If adding fails, the exception
                    // is only logged and the key stays -1, so getKey throws later.
                    entry.setKey(DDict.addEntry(entry));
                    DebugManager.getDefault().printDebug(s + " was added to the Jdt Dicom dictionary.");
                } catch (DicomException e) {
                    DebugManager.getDefault().printException("Error adding " + s + " to Dicom dictionary", e);
                }
            }
        }
    }

    /**
     * A Dicom dictionary entry that is not already in Jdt's dictionary.
     */
    public static class CustomDDictEntry extends DDictEntry {

        /**
         * This is filled by the constructors of the static fields above. Entries built later are
         * only registered if addMissingDicomDictionaryEntries is called again.
         */
        private static Collection mAllCustomEntries = new ArrayList();
        private int mKey = -1;

        /**
         * Creates the entry and registers it when Jdt's dictionary does not know it yet.
         * @param group Dicom group.
         * @param element Dicom element.
         * @param vr Value representation.
         * @param description Attribute name.
         * @param multiplicity Value multiplicity.
         */
        CustomDDictEntry(int group, int element, int vr, String description, String multiplicity) {
            super(group, element, vr, description, multiplicity);

            int key = DDict.lookupDDict(group, element);

            // 1189 is the key Jdt returns for an unknown entry
            if (key == 1189) {
                addCustomEntry(this);
            } else if (!JdtUtil.entryExists(this, true)) {
                // this is an actual entry in the JDT Dictionary
                throw new IllegalStateException("Cannot redefine actual entry "
                        + JdtUtil.entryToString(key) + " in the JDT Dictionary with this different entry: "
                        + JdtUtil.entryToString(this));
            } else {
                // the same entry is already in the JDT Dictionary, so its key is used
                setKey(key);
            }
        }

        /**
         * Get the int key for this entry dictionary entry.
         * @return The int key for this entry dictionary entry.
         */
        public int getKey() {
            // -1 means not yet registered.
            if (mKey == -1) {
                throw new IllegalStateException("The custom Dicom entry ( " + getDescription() + ") must be added"
                        + " to JDT's dictionary first, by calling "
                                + "CustomDDictEntries.addMissingDicomDictionaryEntries()");
            }
            return mKey;
        }

        final void setKey(int key) {
            mKey = key;
        }

        private static void addCustomEntry(CustomDDictEntry entry) {
            mAllCustomEntries.add(entry);
        }
        
        static Collection getAllCustomEntries() {
            return Collections.unmodifiableCollection(mAllCustomEntries);
        }
    }
}
