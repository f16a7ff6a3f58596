package com.syrobex.common.utilities.lib;

import java.util.UUID;

/**
 * Reads the settings that an application takes from system properties, with their defaults.
 * Folders are relative to the folders of the common resources.
 */
public class SystemPropertiesHelper {

	static final String ATLAS_HOST = "atlas.host";
	static final String ATLAS_BOOTSTRAP = "atlas.bootstrap";
	static final String BOOTSTRAP_FILE = "atlas.bootstrap.file";
	static final String BOOTSTRAP_FOLDER = "atlas.bootstrap.folder";
	static final String BASE_LOG_FOLDER = "atlas.log.folder";
	static final String BASE_DB_FOLDER = "atlas.db.folder";
	static final String APPLICATION_LOCK_FOLDER = "atlas.lock.folder";

	/** The host id set for this process, or null when the bootstrap decides. */
	public UUID getAtlasHost() {
		String host = System.getProperty(ATLAS_HOST);
		return host == null || host.isEmpty() ? null : UUID.fromString(host);
	}

	/** The name of the file, in the bootstrap folder, that describes the whole installation. */
	public String getAtlasBootstrap() {
		return System.getProperty(ATLAS_BOOTSTRAP, "atlas.properties");
	}

	/** The bootstrap file of this application, or null to derive it from the application. */
	public String getBootstrapFile() {
		return System.getProperty(BOOTSTRAP_FILE);
	}

	public String getBootstrapFolder() {
		return System.getProperty(BOOTSTRAP_FOLDER, "bootstrap");
	}

	public String getBaseLogFolder() {
		return System.getProperty(BASE_LOG_FOLDER, "log");
	}

	public String getBaseDbFolder() {
		return System.getProperty(BASE_DB_FOLDER, "db");
	}

	public String getApplicationLockFolder() {
		return System.getProperty(APPLICATION_LOCK_FOLDER, "lock");
	}
}
