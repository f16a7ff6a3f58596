package com.syrobex.lib.dicomtools;

import StringUtilities.StringStrip;

import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Immutable class for representing DICOM modalities in Java. This is a hand-coded
 * version of a real enum type.
 */
public class Modality {
    // List of all modalities. Each instance adds itself in the constructor.
    private static final List mInstanceList = new ArrayList();
    
    // Indicates that a given modality has no default SOP class.
    private static final int NO_SOP_CLASS = -1;
    
    // Shorthand for builder types.
    private static final ModalityBuilderType PROJECTION = ModalityBuilderType.PROJECTION;
    private static final ModalityBuilderType IMAGE = ModalityBuilderType.IMAGE;
    private static final ModalityBuilderType NON_IMAGE = ModalityBuilderType.NON_IMAGE;
    
    // All known modalities, each with the UID constant of its default SOP class.
    
    public static final Modality UNKNOWN = create(NON_IMAGE, "Unknown", NO_SOP_CLASS);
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
    
    // Modality strings that are considered weak.
    private static final Set WEAK_MODALITIES = Sets.newHashSet("PR", "SR", "OT");
    
    public static final boolean isModalityWeak(String modality) {
        return WEAK_MODALITIES.contains(modality);
    }
    
    public static final boolean isModalityStrong(String modality) {
        return !isModalityWeak(modality);
    }
    
    // Instance variables (this is an immutable class).
    private final String mModalityString;
    private final String mDefaultSopClassUid;
    private final boolean mProjectionRadiography;
    private final boolean mModalityWithImages;
    
    private Modality(String modality, boolean projectionRadiography, boolean modalityWithImages, int defaultSopClassUid) {
        // The NON_IMAGE and IMAGE builder types always satisfy this; only PROJECTION sets the
        // projection flag, and it also sets images.
        assert (projectionRadiography && modalityWithImages) || !projectionRadiography :
            "If its projection radiography, it better have images";
        mModalityString = modality;
        // A constant with no UID entry, such as NO_SOP_CLASS, leaves the default SOP class UID
        // null.
        mDefaultSopClassUid = lookupSopClassUid(defaultSopClassUid);
        mProjectionRadiography = projectionRadiography;
        mModalityWithImages = modalityWithImages;
        mInstanceList.add(this);
    }

    private static Modality create(ModalityBuilderType type, String modality, int defaultSopClassUid) {
        boolean isProjectionRadiography;
        boolean isModalityWithImages;
        switch (type) {
        case PROJECTION:
            isProjectionRadiography = true;
            isModalityWithImages = true;
            break;
        case IMAGE:
            isProjectionRadiography = false;
            isModalityWithImages = true;
            break;
        case NON_IMAGE:
            isProjectionRadiography = false;
            isModalityWithImages = false;
            break;
        default:
            throw new IllegalArgumentException("Unknown type: " + type);
        }
        
        return new Modality(modality, isProjectionRadiography, isModalityWithImages, defaultSopClassUid);
    }
    
    private static String lookupSopClassUid(int sopClassUid) {
        try {
            UIDEntry uidEntry = UID.getUIDEntry(sopClassUid);
            if (uidEntry == null) {
                return null;
            }
            return uidEntry.getValue();
        } catch (IllegalValueException illex) {
            return null;
        }
    }
    
    /**
     * @return the modality string for DICOM files.
     */
    public String getModalityString() {
        return mModalityString;
    }
    
    public String getDefaultSopClassUid() {
        return mDefaultSopClassUid;
    }
    
    /**
     * true if the modality is projection radiography.
     */
    public boolean isProjectionRadiography() {
        return mProjectionRadiography;
    }
    
    /**
     * true if the modality has images (regardless of whether the file type is
     * single-page or multi-page, or whether it is a projection radiography or not).
     */
    public boolean isModalityWithImages() {
        return mModalityWithImages;
    }
    
    @Override
    public String toString() {
        return getModalityString();
    }
    
    /**
     * Factory method for getting a Modality instance corresponding to the specified
     * modality string. If the modality string does not represent one of the known
     * modality types, then returns Modality.UNKNOWN. Never returns null. This method 
     * is case insensitive.
     * 
     * @param modalityString either one of the known values, or a null or blank value
     *  in which case Modality.UNKNOWN is returned.
     */
    public static Modality getInstance(String modalityString) {
        // Matching is case-insensitive after trimming; a null or blank input matches nothing and
        // yields UNKNOWN.
        String searchModality = StringStrip.trim(modalityString);
        
        for (Iterator iter = mInstanceList.iterator(); iter.hasNext();) {
            Modality instance = (Modality) iter.next();
            // UNKNOWN is in the list too, so the string "Unknown" returns it by a match.
            if (instance.getModalityString().equalsIgnoreCase(searchModality)) {
                return instance;
            }
        }
        return UNKNOWN;
    }
    
    public static List getAllModalities() {
        // A copy is returned so callers cannot alter the registry.
        return new ArrayList(mInstanceList);
    }
    
    public static boolean wantsSingleImageDatasets(Modality modality, SeriesSplittingPolicy policy) {
        // Identity comparison works because instances are singletons created only here.
        if (RF == modality) {
            return policy.isSplitRfDatasets();
        } else if (XA == modality) {
            return policy.isSplitXaDatasets();
        } else if (US == modality) {
            return policy.isSplitUsDatasets();
        } else {
            // Always split up projection radiography images. For other modality types,
            // assume that they are composed of multiple DICOM files.
            return modality.isProjectionRadiography();
        }
    }
    
  /* Returns true if the modality is OT or UNKNOWN.
   * OT stands for "Other."
   */
  public static boolean isSecondaryModality(Modality modality) {
    return (modality == Modality.OT || modality == Modality.UNKNOWN);
  }

    /**
     * @return a Comparator that compares modalities by their modality strings.
     */
    public static Comparator compareByModalityString() {
        return new Comparator<Modality>() {
            public int compare(Modality modality1, Modality modality2) {
                return modality1.getModalityString().compareTo(modality2.getModalityString());
            }
        };
    }

    /**
     * Used to build Modality instances. Ensures that I make the right 
     * assumptions about which flags are set. Indicates the type of modality
     * that is being created.
     */
    private enum ModalityBuilderType {
        /**
         * Indicates the modality is a projection radiography type.
         */
        PROJECTION,
        
        /**
         * Indicates the modality is an image type, but is not projection radiography.
         */
        IMAGE,
        
        /**
         * Indicates the modality is not an image type (and not projection radiography
         * since that would presume it is an image type). Examples of this would be
         * presentation states, structured reports, etc.
         */
        NON_IMAGE;
    }
}
