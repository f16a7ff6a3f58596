package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.SOPClass;
import com.archimed.dicom.UIDEntry;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * This class contains entries modelling SOPClass's that are not supported by JDT by default. Call
 * {@link #addCustomSOPClassEntries} in order to add these SOPClass's to JDT's SOPClass registry.
 */
public class CustomSOPClassEntries {

    public static class CustomSOPClass {

        private final UIDEntry mEntry;
        /**
         * Static registry filled by each constructor; the constant below must be created before
         * addCustomSOPClassEntries iterates it.
         */
        private static Collection<CustomSOPClass> mAllCustomEntries = new HashSet<CustomSOPClass>();
        /**
         * -1 marks an entry not yet registered; getKey refuses to return it.
         */
        private int mKey = -1;

        /**
         * Creates a new Custom SOPClass entry.
         *
         * @param uid
         *            - entry uid
         * @param name
         *            - entry name
         * @param abbr
         *            - entry abbreviation
         */
        private CustomSOPClass(String uid, String name, String abbr) {
            // -1 is passed as the constant id, and the real key comes from SOPClass.addEntry.
            mEntry = new UIDEntry(-1, uid, name, abbr, 1);
            mAllCustomEntries.add(this);
        }

        private UIDEntry getEntry() {
            return mEntry;
        }

        /**
         * Returns an unmodifiable collection of all of the CustomSOPClass entries currently defined.
         *
         * @return An unmodifiable collection of all of the CustomSOPClass entries currently defined.
         */
        private static Collection<CustomSOPClass> getAllCustomEntries() {
            return Collections.unmodifiableCollection(mAllCustomEntries);
        }

        private void setKey(int key) {
            mKey = key;
        }

        /**
         * Retrieves the key for this Custom SOPClass entry. If the SOPClass entries have not been added to JDT's
         * SOPClass, then this method will fail. In order to add the entries, please call
         * {@link CustomSOPClassEntries#addCustomSOPClassEntries}
         *
         * @return Key value of the SOPClass.
         * @exception IllegalStateException
         *                if the SOPClass hasn't been added to JDT.
         */
        public int getKey() {
            // Also stays -1 if registration threw a DicomException, so getKey then fails for that
            // entry.
            if (mKey == -1) {
                throw new IllegalStateException("The custom SOPClass entry ( " + mEntry.getName()
                        + ") must be added to JDT's "
                        + "SOPClass first, by calling CustomSOPClassEntries.addCustomSOPClassEntries()");
            }
            else {
                return mKey;
            }
        }
    }

    /**
     * Creating this constant adds it to the registry that addCustomSOPClassEntries walks.
     */
    public static final CustomSOPClass BREAST_TOMOSYNTHESIS_IMAGE_STORAGE = new CustomSOPClass(
            "1.2.840.10008.5.1.4.1.1.13.1.3", "Breast Tomosynthesis Image Storage", "BTIS");

    private static boolean mIsInitialized = false;

    /** This method ensures that the listed Custom SOPClass entries are added to JDT's SOPClass entries. */
    public static void addCustomSOPClassEntries() {

        // The flag is not synchronized, so concurrent first calls may both register the entries.
        if (mIsInitialized) {
            return;
        }
        // Set before registering, so a failed entry is not retried on later calls.
        mIsInitialized = true;

        // Register SOPClass entries that have been defined above to JDT...
        for (CustomSOPClass csopc : CustomSOPClass.getAllCustomEntries()) {
            try {
                // Each entry's key comes from the SOPClass registry and is stored for getKey.
                csopc.setKey(SOPClass.addEntry(csopc.getEntry()));
            } catch (DicomException e) {
                DebugManager.getDefault().printException(
                        "Error adding " + csopc.getEntry().getName() + " to SOPClass registry", e);
            }
        }
    }
}
