package com.syrobex.integration.voxar;

/**
 * Handed to Voxar through VoxarProxy.connect together with the events.
 */
public interface VoxarImporter {
    /**
     * @param uid the identifier of the image
     * @return the DICOM dataset for one image without pixel data
     */
    public byte[] getImageWithoutPixelData(String uid) throws Exception;
    
    /**
     * @param uid the identifier of the image
     * @return the DICOM dataset for one image with pixel data
     */
    public byte[] getImageWithPixelData(String uid) throws Exception;

    /**
     * @param uid the identifier of the image
     * @return the path to the image's file, so that Voxar can construct a pixel data URL
     */
    public String getImageFileName(String uid) throws Exception;
    
    //General importer warnings
    public static final int LOAD_WARNING_MULTIPLE_SCANS = 2;
    /**
     * Warning codes passed to onWarning; the values start at 2.
     */
    public static final int LOAD_WARNING_OVERLAPPING_SCANS = 3;
    //Warnings when using dicom
    public static final int LOAD_WARNING_FIVE_MM_GAP_BETWEEN_SCANS = 4;
    public static final int LOAD_WARNING_IMAGES_HAVE_BEEN_CHANGED = 5;
    //Warnings when using compare view
    public static final int LOAD_WARNING_COMPARE_MODE_AND_DIFFERENT_PATIENT = 6;
    public static final int LOAD_WARNING_HEURISTIC_USED_TO_SEPERATE_COPLANAR_IMAGES = 7;
    
    /**
     * Called when Voxar encounters warnings during import
     * @param warning a unique warning constant
     * @param whereFrom the function in Voxar that threw the warning (not for internationalization, just for feedback about where the warning occured)
     * @return true if Voxar should continue loading the images and false if it should abort
     */
    public boolean onWarning(long warning, String whereFrom);
}
