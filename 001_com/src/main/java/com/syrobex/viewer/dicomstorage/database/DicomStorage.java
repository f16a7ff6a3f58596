/*
 * Stores DICOM objects read from disk in the series database and tells listeners about series
 * removals. One shared instance holds the SeriesDatabase. initialize installs a database built on
 * a given SqlMapClient, and getInstance creates a default one if none was set yet. Each file is
 * read into a DicomObject, and createSaveItem turns it into a DicomStorageSaveItem: a metadata map
 * plus the storage root and a path relative to that root. The item is then handed to the database,
 * either alone or in a list. Read and database failures are logged and reported as false rather
 * than thrown.
 */
package com.syrobex.viewer.dicomstorage.database;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageListener;
import com.syrobex.viewer.dicomstorage.event.DicomStorageListenerRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DicomStorage {
	/**
	 * Created eagerly when the class loads; the database inside it is set later, by initialize or
	 * by the first getInstance.
	 */
	private static final DicomStorage INSTANCE = new DicomStorage();
	/**
	 * Written under this object's lock in setDatabase and ensureDatabase; the store, search and
	 * removal methods read it without that lock.
	 */
	private SeriesDatabase database;
	private DicomStorageListenerRegistry listeners = new DicomStorageListenerRegistry();

	private DicomStorage() {
	}

	/**
	 * Creates a default SeriesDatabase if initialize has not run, so the returned instance has a
	 * non-null database.
	 */
	public static DicomStorage getInstance() {
		INSTANCE.ensureDatabase();
		return INSTANCE;
	}

	/**
	 * Replaces any database already present, including a default one that an earlier getInstance
	 * created.
	 */
	public static DicomStorage initialize(SqlMapClient sqlMapClient) {
		INSTANCE.setDatabase(new SeriesDatabase(sqlMapClient));
		return INSTANCE;
	}

	public SeriesDatabase getDatabase() {
		return this.database;
	}

	private synchronized void setDatabase(SeriesDatabase database) {
		this.database = database;
	}

	private synchronized void ensureDatabase() {
		if (this.database == null) {
			this.database = new SeriesDatabase();
		}
	}

	/**
	 * Uses the file's own parent folder as the source directory; an unreadable file gives false
	 * after readDicomObject has logged it.
	 */
	public boolean storeFile(File file) {
		final DicomObject dcmObj = readDicomObject(file);
		if (dcmObj == null) {
			return false;
		}
		return storeObject(dcmObj, file.getParentFile());
	}

	/**
	 * A null object throws because it is a caller error; read or database failures while building
	 * or storing the item are logged and give false.
	 */
	public boolean storeObject(DicomObject dcmObj, File fromDirectory) {
		if (dcmObj == null) {
			throw new IllegalArgumentException("Cannot store null DicomObject");
		}
		try {
			DicomStorageSaveItem newItem = createSaveItem(dcmObj, fromDirectory);
			this.database.store(newItem);
			return true;
		} catch (DatabaseException e) {
			DebugManager.getDefault().printException("Unable to store dicom object", e);
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to store dicom object", e);
		}
		return false;
	}

	/**
	 * Reads and converts each file on its own, so a bad file is logged and skipped while the rest
	 * are still stored together in one storeAll call. Null or empty input returns false without
	 * touching the database. If every file fails, an empty list is still passed on.
	 */
	public boolean storeFiles(List fileList, File inDirectory) {
		if (fileList == null || fileList.isEmpty()) {
			return false;
		}
		List itemList = new ArrayList(fileList.size());
		for (Object o : fileList) {
			File file = (File)o;
			try {
				DicomObject dcmObj = readDicomObject(file);
				if (dcmObj != null) {
					DicomStorageSaveItem newItem = createSaveItem(dcmObj, inDirectory);
					itemList.add(newItem);
				}
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Unable to create a DicomStorageSaveItem from file: " + file,
						e);
			}
		}
		return storeObjects(itemList, inDirectory);
	}

	public boolean storeObjects(List saveItemList, File inDirectory) {
		try {
			this.database.storeAll(saveItemList);
			return true;
		} catch (DatabaseException e) {
			DebugManager.getDefault().printException(
					"Unable to store dicom object list in directory " + inDirectory, e);
		}
		return false;
	}

	/**
	 * Returns null instead of throwing, so callers can treat an unreadable file as skipped.
	 */
	private DicomObject readDicomObject(File file) {
		try {
			return JdtUtil.readDicomObject(file, false);
		} catch (IOException e) {
			DebugManager.getDefault().printException("Unable to read a dicom object", e);
			return null;
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to read a dicom object", e);
			return null;
		}
	}

	/**
	 * Static, so it does not use the singleton's database. The storage root comes from
	 * TempDirectoryManager, and relativePath expects fromDirectory to lie under that root.
	 */
	public static DicomStorageSaveItem createSaveItem(DicomObject dcmObj, File fromDirectory) throws DicomException {
		final File dicomDirectory = TempDirectoryManager.getInstance().getDicomDirectory();
		final String relativePath = relativePath(dicomDirectory, fromDirectory);
		final List doubles = getPercentileValues(dcmObj);
		final String sourceAeTitle = getSourceAeTitle(dcmObj);
		final Map map = PixelBuffer.toMap(new DicomDataModel(dcmObj));
		PixelBuffer.addPercentiles(map, doubles);
		if (!StringCheck.isStringBlank(sourceAeTitle)) {
		}
		map.put(DicomStorageDataModel.SOURCE_AE_TITLE.getName(), sourceAeTitle);
		// The flag is 1 when either of the two checked elements has a nonzero size: sizes 0 and 3
		// give 1, both 0 give 0.
		map.put(DicomStorageDataModel.SPECIAL_ELEMENTS.getName(), (dcmObj.getSize(505) > 0
				|| dcmObj.getSize(510) > 0) ? 1 : 0);
		return new DicomStorageSaveItem(map, dicomDirectory.getAbsolutePath(), relativePath);
	}

	private static String getSourceAeTitle(DicomObject dcmObj) throws DicomException {
		return PrivateElement.getImsIvSourceName(dcmObj);
	}

	/**
	 * Delegates to ItemPresentation and returns true whatever that call did.
	 */
	public synchronized boolean removeFromStorage(File file) {
		ItemPresentation.getInstance().removeFile(file);
		return true;
	}

	public String getStorageFolder() {
		return ItemPresentation.getInstance().getStorageFolder();
	}

	/**
	 * Listeners hear only about removals for which the database returns a non-null event; a
	 * DatabaseException is logged and no event fires.
	 */
	public synchronized void removeSeries(String seriesUid) {
		try {
			DicomStorageEvent event = this.database.removeSeries(seriesUid);
			if (event != null) {
				listeners.fireEvent(event);
			}
		} catch (DatabaseException e) {
			DebugManager.getDefault().printException("Cannot remove series or related study", e);
		}
	}

	public LinkedHashMap getSeriesByUids(List seriesUids) throws DatabaseException {
		return this.database.getSeriesByUids(seriesUids);
	}

	public LinkedHashMap getStudyCounts(List studyUids) throws DatabaseException {
		return this.database.getStudyCounts(studyUids);
	}

	public void addListener(DicomStorageListener listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(DicomStorageListener listener) {
		this.listeners.removeListener(listener);
	}

	/**
	 * Strips the parent prefix and the separator after it, so parent /data/dicom and child
	 * /data/dicom/a/b give a/b. A child that does not start with the parent path logs a warning
	 * and returns its full absolute path.
	 */
	private static String relativePath(File parent, File child) {
		String childPath = child.getAbsolutePath();
		String parentPath = parent.getAbsolutePath();
		if (childPath.startsWith(parentPath)) {
			return childPath.substring(parentPath.length() + 1);
		}
		DebugManager.getDefault().printWarning("Folder" + child + " is not a child of " + parent);
		return childPath;
	}

	/**
	 * Swallows any exception from repair, checked or not, and reports it only as false.
	 */
	public boolean repairDatabase() {
		try {
			database.repair();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Reads six percentile slots in order and keeps only the values present, so the list holds
	 * zero to six Doubles; with slots 2 and 5 missing it holds four.
	 */
	public static List getPercentileValues(DicomObject dcmObj) throws DicomException {
		final List doubles = new ArrayList();
		final int transferSyntax = JdtUtil.getTransferSyntax(dcmObj);
		final PrivateElement pe = new PrivateElement(transferSyntax, 6);
		for (int i = 0; i < 6; ++i) {
			final double value = pe.getImsHistogramPercentileValues(dcmObj, i);
			// Double.MAX_VALUE marks a missing percentile value
			if (value != Double.MAX_VALUE) {
				doubles.add(new Double(value));
			}
		}
		return doubles;
	}
}
