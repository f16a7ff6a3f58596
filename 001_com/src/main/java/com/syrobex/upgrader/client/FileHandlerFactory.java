/*
 * Maps each manifest entry type to one shared handler built at construction: plain files are
 * copied, packages are unzipped, and unknown types get a handler that only logs. The same
 * instances are returned on every call, so handlers must keep no per-entry state.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.util.HashMap;
import java.util.Map;

public class FileHandlerFactory {

	private final Map mFileHandlers = new HashMap();

	public FileHandlerFactory() {
		initFileHandlers();
	}

	public FileHandler getFileHandler(UpgraderManifestEntry manifestEntry) {
		if(manifestEntry.getType() == null) {
			throw new IllegalArgumentException("File types in manifest files should not be null");
		}
		UpgraderManifestEntry.UpgraderManifestEntryType type = manifestEntry.getType();
		FileHandler fileHandler = (FileHandler) mFileHandlers.get(type);
		if (fileHandler != null) {
			return fileHandler;
		} else {
			// A type missing from the map gets a new logging-only handler.
			return new DefaultFileHandler();
		}
	}

	private void initFileHandlers() {
		mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.FILE, new RegularFileHandler());
		mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.PACKAGE, new PackageFileHandler());
		mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.UNKNOWN, new DefaultFileHandler());
	}
}
