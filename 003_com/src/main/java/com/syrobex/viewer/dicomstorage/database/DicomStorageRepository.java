package com.syrobex.viewer.dicomstorage.database;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DataDir;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEventDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The repository interface to the dicom instance management database.
 */
public class DicomStorageRepository {

    /**
     * Created eagerly; the mapper is set up on the first getInstance call, not here.
     */
    private static final DicomStorageRepository mRepository = new DicomStorageRepository();

    private DicomStorageMapper mMapper;

    private DicomStorageEventDispatcher mDicomStorageEventDispatcher = new DicomStorageEventDispatcher();

    private DicomStorageRepository() {
    }

    /**
     * @return the single repository
     */
    public static DicomStorageRepository getInstance() {
        // Every call to getInstance keeps a mapper that is already set, including one set by
        // getInstance(SqlMapClient).
        mRepository.initMapper();
        return mRepository;
    }

    /**
     * Get a repository for a specified sqlMap.
     *
     * @param sqlMap The sql map
     * @return the repository
     */
    public static DicomStorageRepository getInstance(SqlMapClient sqlMap) {
        // This replaces the mapper of the one shared instance, so every holder of the repository
        // uses the new sqlMap afterwards.
        mRepository.updateMapper(new DicomStorageMapper(sqlMap));
        return mRepository;
    }

    /**
     * @return Dao Mapper
     */
    public DicomStorageMapper getMapper() {
        return mMapper;
    }

    private synchronized void updateMapper(DicomStorageMapper dicomStorageMapper) {
        mMapper = dicomStorageMapper;
    }

    private synchronized void initMapper() {
        if (mMapper == null) {
            mMapper = new DicomStorageMapper();
        }
    }

    /**
     * Save information for an instance in dicom file to the database.
     *
     * @param instanceFile The instance to save
     * @return <code>true</code> if the instance was successfully saved to the database
     */
    public boolean store(File instanceFile) {
        DicomObject dicomObject = getDicomObject(instanceFile);
        if (dicomObject == null) {
            // Unreadable files are logged in getDicomObject and reported as false, not thrown.
            return false;
        } else {
            // The file's own folder is passed as the instance folder, so the stored relative path
            // is that folder below the viewer DICOM directory.
            return store(dicomObject, instanceFile.getParentFile());
        }
    }

    /**
     * Store a DICOM object. The full path of the DICOM object must be a child of the directory specified.
     *
     * @param dicomObject The object to store
     * @param instanceFolder The parent folder (The real instance must be in a child folder somewhere under this folder)
     * @return <code>true</code> if the instance object was stored
     */
    public boolean store(DicomObject dicomObject, File instanceFolder) {
        if (dicomObject == null) {
            // Null is a caller error here, unlike the File overload, which returns false.
            throw new IllegalArgumentException("Cannot store null DicomObject");
        }

        try {
            DicomStorageSaveItem dicomStorageSaveItem = getDicomStorageSaveItem(dicomObject, instanceFolder);
            mMapper.save(dicomStorageSaveItem);
            return true;
        } catch (DicomStorageMapperException e) {
            DebugManager.getDefault().printException("Unable to store dicom object", e);
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to store dicom object", e);
        }

        return false;
    }

    /**
     * Save information for a list of instances in dicom files to the database.
     *
     * @param instanceFiles The files to save, they all must be children (or grandchildren) of the directory specified
     * @param directory The parent (grandparent, ...) folder of all the files
     * @return <code>true</code> if all the files were saved
     */
    public boolean storeDicomFileList(List instanceFiles, File directory) {
        // A null or empty list returns false without touching the database.
        if (instanceFiles != null && !instanceFiles.isEmpty()) {
            List<DicomStorageSaveItem> itemList = new ArrayList<DicomStorageSaveItem>(instanceFiles.size());
            for (Iterator it = instanceFiles.iterator(); it.hasNext();) {
                File instanceFile = (File) it.next();
                try {
                    DicomObject dicomObject = getDicomObject(instanceFile);
                    // Files that cannot be read or converted are skipped, so the batch can still
                    // succeed with fewer items than files.
                    if (dicomObject != null) {
                        itemList.add(getDicomStorageSaveItem(dicomObject, directory));
                    }
                } catch (DicomException e) {
                    DebugManager.getDefault().printException("Unable to create a DicomStorageSaveItem from file: "
                            + instanceFile, e);
                }
            }
            // Each item is built with the same directory, so every file is recorded against that
            // one folder, not its own.
            return storeItemList(itemList, directory);
        }
        return false;
    }

    /**
     * Save a list of instances.
     * @param itemList List of DicomStorageSaveItem.
     * @param directory Directory containing the files.
     * @return <code>true</code> if all the items were saved
     */
    public boolean storeItemList(List itemList, File directory) {
        try {
            mMapper.saveInstanceList(itemList);
        } catch (DicomStorageMapperException e) {
            DebugManager.getDefault().printException("Unable to store dicom object list in directory " + directory, e);
            return false;
        }
        return true;
    }

    private DicomObject getDicomObject(File instanceFile) {
        try {
            return JdtUtil.readDicomObject(instanceFile, false);
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unable to read a dicom object", e);
            return null;
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to read a dicom object", e);
            return null;
        }
    }

    /**
     * Get a DicomStorageSaveItem.
     * @param dicomObject Dicom object.
     * @param instanceDirectory Instance directory.
     * @return DicomStorageSaveItem.
     * @throws DicomException
     */
    public static DicomStorageSaveItem getDicomStorageSaveItem(DicomObject dicomObject, File instanceDirectory)
            throws DicomException {
        File dicomDirectory = DataDir.getInstance().getViewerDicomDir();
        // The relative path is stored; the DICOM root is kept separately in the save item.
        String seriesRelativePath = getRelativePath(dicomDirectory, instanceDirectory);
        List percentiles = getPercentiles(dicomObject);
        String sourceName = getSourceName(dicomObject);
        if (!StringCheck.isStringBlank(sourceName)) {
        }

        Map dicomStorageMap =
                DataModelAsDicomStorageMap.createDicomStorageMap(
                        new DicomDataModel(dicomObject));
        DataModelAsDicomStorageMap.addPercentilesToDicomStorageMap(dicomStorageMap,
            percentiles);
        dicomStorageMap.put(DicomStorageDataModel.SOURCE_AE_TITLE.getName(), sourceName);
        // Sets the flag to 1 when either element is present and not empty, else 0.
        if (dicomObject.getSize(505) > 0
            || dicomObject.getSize(510) > 0) {
            dicomStorageMap.put(DicomStorageDataModel.SPECIAL_ELEMENTS.getName(), 1);
        } else {
            dicomStorageMap.put(DicomStorageDataModel.SPECIAL_ELEMENTS.getName(), 0);
        }
        return new DicomStorageSaveItem(dicomStorageMap, dicomDirectory.getAbsolutePath(), seriesRelativePath);
    }

    /**
     *
     * @param dicomObject
     * @return The source name of the dicom object
     * @throws DicomException
     */
    private static String getSourceName(DicomObject dicomObject) throws DicomException {
        return PrivateElement.getImsIvSourceName(dicomObject);
    }

    /**
     * Rebuild the database from the file.
     *
     * @param seriesDir The directory to use
     * @return <code>true</code> if the rebuild was started
     */
    public synchronized boolean rebuildDatabase(File seriesDir) {
        DicomStorageDatabaseConfiguration.getInstance().rebuildDatabase(seriesDir);
        return true;
    }

    /**
     * Get the status of the rebuild database function.
     * @return The rebuild status or null if no rebuild is in progress.
     */
    public String getRebuildDatabaseStatus() {
        return DicomStorageDatabaseConfiguration.getInstance().getRebuildDatabaseStatus();
    }

    /**
     *
     * @param seriesInstanceUid Series Instance UID of the series to remove
     */
    public synchronized void removeSeries(String seriesInstanceUid) {
        try {
            // A null event means nothing was removed, so no listeners are told.
            DicomStorageEvent event = mMapper.removeSeries(seriesInstanceUid);
            if (event != null) {
                mDicomStorageEventDispatcher.fireDicomStorageEvent(event);
            }
        } catch (DicomStorageMapperException e) {
            DebugManager.getDefault().printException("Cannot remove series or related study", e);
        }
    }

    /**
     * Get the number of instances for each study belonging to each pacsKey.
     *
     * @param pacsKeys The pacs keys
     * @return {@link LinkedHashMap} with the number of instances for each study with the same order of the input parameter pacsKeys
     * @throws DicomStorageMapperException
     */
    public LinkedHashMap getInstanceCountByPacsKeys(List pacsKeys) throws DicomStorageMapperException {
        return mMapper.getInstanceCountByPacsKey(pacsKeys);
    }

    /**
     * Get the number of instances for each study belonging to each studyUid.
     * @param studyUids The study UIDs
     * @return {@link LinkedHashMap} with the number of instances for each study with the same order of the input parameter studyUids
     * @throws DicomStorageMapperException
     */
    public LinkedHashMap getInstanceCountByStudyUids(List studyUids) throws DicomStorageMapperException {
        return mMapper.getInstanceCountByStudyUids(studyUids);
    }

    /**
     * Adds a listener to listen to changes to the dicom storage database.
     *
     * @param listener The listener to add
     */
    public void addDicomStorageEventListener(DicomStorageEventDispatcher.DicomStorageEventListener listener) {
        mDicomStorageEventDispatcher.addListener(listener);
    }

    /**
     * Removes a listener to listen to changes to the dicom storage database.
     *
     * @param listener The listener to remove
     */
    public void removeDicomStorageEventListener(DicomStorageEventDispatcher.DicomStorageEventListener listener) {
        mDicomStorageEventDispatcher.removeListener(listener);
    }

    private static String getRelativePath(File parentPath, File childPath) {
        String parentAbsolutePath = parentPath.getAbsolutePath();
        String childAbsolutePath = childPath.getAbsolutePath();
        // Example: parent /data/dicom and child /data/dicom/s1 gives s1. The extra 1 skips the
        // separator, so child equal to parent throws StringIndexOutOfBoundsException.
        if (childAbsolutePath.startsWith(parentAbsolutePath)) {
            return childAbsolutePath.substring(parentAbsolutePath.length() + 1);
        }

        DebugManager.getDefault().printWarning("Folder" + childPath + " is not a child of " + parentPath);
        // A folder outside the root is stored by its absolute path.
        return childAbsolutePath;
    }

    /**
     * @return if the database is running
     */
    public boolean isDatabaseRunning() {
        try {
            // Any failure of this query, whatever the cause, is reported as the database not
            // running.
            mMapper.getSchemaVersion();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get the histogram percentiles as a list of Double
     * @param dicomObject The dicom object
     * @return The list of percentiles
     * @throws DicomException
     */
    public static List getPercentiles(DicomObject dicomObject) throws DicomException {
        List percentiles = new ArrayList();
        PrivateElement privateElement =
                new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 6);
        // Up to six percentiles are read; missing ones are dropped, so the list may be shorter and
        // its positions shift.
        for (int i = 0; i < 6; i++) {
            double d = privateElement.getImsHistogramPercentileValues(dicomObject, i);
            // Double.MAX_VALUE marks a missing percentile value
            if (d != Double.MAX_VALUE) {
                percentiles.add(new Double(d));
            }
        }
        return percentiles;
    }
}
