/*
 * Carries one object's metadata map together with the absolute storage root and the path below it,
 * as built by DicomStorage.createSaveItem and passed to the database's store calls.
 */
package com.syrobex.viewer.dicomstorage.database;

import java.util.Map;

public class DicomStorageSaveItem {
	private final Map metadata;
	private final String folderPath;
	private final String relativePath;

	public DicomStorageSaveItem(Map metadata, String folderPath, String relativePath) {
		this.metadata = metadata;
		this.folderPath = folderPath;
		this.relativePath = relativePath;
	}

	public Map getMetadata() {
		return metadata;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public String getRelativePath() {
		return relativePath;
	}
}
