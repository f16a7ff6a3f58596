package com.syrobex.viewer.dicomstorage.database;

import java.util.Map;

/**
 * Class that contains the information required to save the instance
 * information into the DICOM storage database.
 */
public class DicomStorageSaveItem {

    /**
     * The map is kept as given, not copied, so changes made by the caller show up here.
     */
    private final Map mDicomStorageMap;
    private final String mImageDirectoryRoot;
    /**
     * Relative to mImageDirectoryRoot; if the folder lies outside that root it holds an absolute
     * path instead.
     */
    private final String mSeriesRelativePath;

    /**
     * Constructor.
     * @param dicomStorageMap DICOM instance tag information.
     * @param imageDirectoryRoot Root directory where all the DICOM instances are stored.
     * @param seriesRelativePath Relative path from the root where this instance is stored.
     */
    public DicomStorageSaveItem(final Map dicomStorageMap, String imageDirectoryRoot, String seriesRelativePath) {
        mDicomStorageMap = dicomStorageMap;
        mImageDirectoryRoot = imageDirectoryRoot;
        mSeriesRelativePath = seriesRelativePath;
    }

    /**
     * Returns the DICOM instance tag information.
     * @return Returns the DICOM instance tag information.
     */
    public Map getDicomStorageMap() {
        return mDicomStorageMap;
    }

    /**
     * Returns the root directory where all the DICOM instances are stored.
     * @return Returns the root directory where all the DICOM instances are stored.
     */
    public String getImageDirectoryRoot() {
        return mImageDirectoryRoot;
    }

    /**
     * Returns the relative path from the root where this instance is stored.
     * @return Returns the relative path from the root where this instance is stored.
     */
    public String getSeriesRelativePath() {
        return mSeriesRelativePath;
    }
}
