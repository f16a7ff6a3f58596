package com.syrobex.lib.dicomtools;

import StringUtilities.StringStrip;

import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

 /*
  * Store information about DICOM modalities.
  */
 public class Modality {

    /**
     * List of all created instances.
     */
    private static final List<Modality> mInstanceList = new ArrayList<Modality>();

    /**
     * Selects the pair of flags create() passes to the constructor: PROJECTION sets both, IMAGE
     * sets only "with images", NON_IMAGE sets neither.
     */
    private enum ModalityBuilderType{
        PROJECTION,
        IMAGE,
        NON_IMAGE,
    }

    private static final ModalityBuilderType PROJECTION = ModalityBuilderType.PROJECTION;
    private static final ModalityBuilderType IMAGE = ModalityBuilderType.IMAGE;
    private static final ModalityBuilderType NON_IMAGE = ModalityBuilderType.NON_IMAGE;


    /**
     * Passed in place of a UID entry id when a modality has no default SOP class; the lookup then
     * yields null.
     */
    private static final int NO_SOP_CLASS = -1;

    // Creation Order - Category, Modality, UID entry of the default SOP Class
    // CHECKSTYLE:OFF
    public static final Modality UNKNOWN = create(NON_IMAGE, "Unknown", NO_SOP_CLASS);
    /**
     * Every create() call appends to mInstanceList, so getInstance() and getAllModalities() see
     * the modalities in this declaration order. mInstanceList is declared above these constants so
     * it already exists when they run.
     */
    public static final Modality CR = create(PROJECTION, "CR", 4118);
    public static final Modality CT = create(IMAGE, "CT", 4119);
    public static final Modality DX = create(PROJECTION, "DX", 4178);
    public static final Modality ES = create(IMAGE, "ES", 4161);
    public static final Modality KO = create(NON_IMAGE, "KO", 4187);
    public static final Modality MG = create(PROJECTION, "MG", 4176);
    public static final Modality MR = create(IMAGE, "MR", 4121);
    public static final Modality NM = create(IMAGE, "NM", 4131);
    public static final Modality OT = create(IMAGE, "OT", NO_SOP_CLASS);
    public static final Modality PR = create(NON_IMAGE, "PR", 4165);
    public static final Modality PT = create(IMAGE, "PT", 4151);
    public static final Modality RF = create(PROJECTION, "RF", 4129);
    public static final Modality RTSTRUCT = create(NON_IMAGE, "RTSTRUCT", 4155);
    public static final Modality RTPLAN = create(NON_IMAGE, "RTPLAN", 4156);
    public static final Modality REG = create(NON_IMAGE, "REG", 4201);
    public static final Modality SR = create(NON_IMAGE, "SR", 4167);
    public static final Modality US = create(IMAGE, "US", 4122);
    public static final Modality XA = create(PROJECTION, "XA", 4128);
    //CHECKSTYLE:ON

    private static final Set<String> WEAK_MODALITIES = Sets.newHashSet("PR", "SR", "OT");

    /**
     * Compares exactly, so case and surrounding spaces count; " pr" is not weak, while
     * getInstance(" pr") still finds PR.
     */
    public static final boolean isModalityWeak(String modalityString) {
        return WEAK_MODALITIES.contains(modalityString);
    }

    /**
     * Any string outside the weak set is strong, including null, empty and unknown codes.
     */
    public static final boolean isModalityStrong(String modalityString) {
        return !isModalityWeak(modalityString);
    }

    /*
     * Creates a Modality instance.
     */
    private Modality(String modalityString, boolean isProjectionRadiography, boolean isModalityWithImages, int uidEntryToLookup) {
        // Projection radiography implies images; this only holds when assertions are enabled, and
        // create() never breaks it.
        assert isProjectionRadiography && isModalityWithImages || ! isProjectionRadiography: "If its projection radiography, it better have images";

        this.mModalityString = modalityString;
        mDefaultSopClassUid = lookupSopClassUid(uidEntryToLookup);
        mProjectionRadiography = isProjectionRadiography;
        mModalityWithImages = isModalityWithImages;

        // Registers the instance while the class is being initialized; only the constants above
        // call this, so the list is fixed once initialization ends.
        mInstanceList.add(this);
    }

    /**
     * Turns a category into the two flags so that no constant can be built as projection without
     * images.
     */
    private static Modality create(ModalityBuilderType type, String modalityString, int uidEntryToLookup ) {
        boolean isProjectionRadiography;
        boolean modalityWithImages;

        switch (type) {
            case PROJECTION:
                isProjectionRadiography = true;
                modalityWithImages = true;
                break;
            case IMAGE:
                isProjectionRadiography = false;
                modalityWithImages = true;
                break;
            case NON_IMAGE :
                isProjectionRadiography = false;
                modalityWithImages = false;
                break;
            default : throw new IllegalArgumentException("Unknown type: " + type);
        }

        return new Modality(modalityString, isProjectionRadiography, modalityWithImages, uidEntryToLookup);
    }

    /*
     * Returns SOP Class UID for given UID.UIDEntry identifier.
     */
    private static String lookupSopClassUid(final int uidEntry) {
        // An id that has no entry, or one the library rejects, gives null and never an exception,
        // so UNKNOWN and OT end up with no default SOP class.
        try {
            UIDEntry temp = UID.getUIDEntry(uidEntry);
            if (temp == null) return null;
            return temp.getValue();

        } catch (IllegalValueException e) {
            return null;
        }
    }

    /** Returns the modality string. i.e. "RF" */
    public String getModalityString() {
        return mModalityString;
    }

    /** Returns the default SOP class uid, or null if there is none. i.e. "1.2.3.4" */
    public String getDefaultSopClassUid() {
        return mDefaultSopClassUid;
    }

    public boolean isProjectionRadiography() {
        return mProjectionRadiography;
    }

    public boolean isModalityWithImages() {
        return mModalityWithImages;
    }

    /** Returns the modality string for this instance. */
    @Override
    public String toString() {
        return getModalityString();
    }

    /**
     * Instance creation is controlled.
     *
     * @param modalityString Modality string as defined by the DICOM Standard
     * @return the instance of Modality object having input modality, or UNKNOWN if there is none
     */
    public static Modality getInstance(final String modalityString) {
        // Surrounding whitespace is dropped and case is ignored, so " ct " resolves to CT. Input
        // that matches nothing, including empty input, gives UNKNOWN.
        final String strippedModality = StringStrip.trim(modalityString);
        // A linear scan over the fixed list of about twenty entries; the first match in
        // declaration order wins.
        for (final Modality mod : mInstanceList) {
            if (mod.getModalityString().equalsIgnoreCase(strippedModality))
                return mod;
        }
        return UNKNOWN;
    }

    private final String mModalityString;
    private final String mDefaultSopClassUid;
    private final boolean mProjectionRadiography;
    private final boolean mModalityWithImages;

    public static List<Modality> getAllModalities() {
        // Returns a copy, so callers cannot add to or remove from the registry.
        return new ArrayList<Modality>(mInstanceList);
    }

    /**
     * Retrieve the applicable split splittingPolicy value for modalities that depend on a settings.
     *
     * @param modality           The modality of the images.
     * @param seriesSplittingPolicy State of the preferences
     * @return boolean
     */
    public static boolean wantsSingleImageDatasets(final Modality modality, final SeriesSplittingPolicy seriesSplittingPolicy) {
        // RF, XA and US follow the policy settings. Every other modality splits exactly when it is
        // projection radiography, which means CR, DX and MG split and CT does not. A null modality
        // throws at the last line.
        if (RF == modality) {
            return seriesSplittingPolicy.isSplitRfDatasets();
        } else if (XA == modality) {
            return seriesSplittingPolicy.isSplitXaDatasets();
        } else if (US == modality) {
            return seriesSplittingPolicy.isSplitUsDatasets();
        }
        return modality.isProjectionRadiography();
    }

    /**
     * Determines if modality is unknown or "other", and hence  secondary modality.
     * @param modality image modality
     * @return true if modality is unknown or "other", and hence  secondary modality.
     */
    public static boolean isSecondaryModality(Modality modality) {
        // Identity comparison is enough because getInstance() only ever returns the registered
        // constants.
        return modality == OT || modality == UNKNOWN;
    }

    /**
     * Orders by the exact modality string with case sensitivity, so "CR" sorts before "CT" and
     * "RTPLAN" before "RTSTRUCT".
     */
    public static Comparator<Modality> compareByModalityString() {
        return (new Comparator<Modality>() {
            @Override
            public int compare(final Modality a, final Modality b) {

                return a.getModalityString().compareTo(b.getModalityString());
            }
        });
    }
}
