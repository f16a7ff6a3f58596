package com.syrobex.common.utilities.lib;

import java.io.File;

/**
 * Where the PostgreSQL installations of this system are: one folder per version under the folder
 * that the system property atlas.postgresql.root names (/usr/lib/postgresql by default).
 */
public class PostgresqlSystemHelper {

	static final String POSTGRESQL_ROOT = "atlas.postgresql.root";

	/** One installed version of PostgreSQL. */
	public static final class PostgresqlProperties {

		private final String mVersion;
		private final File mBinDirectory;

		PostgresqlProperties(String version, File binDirectory) {
			mVersion = version;
			mBinDirectory = binDirectory;
		}

		public String getVersion() {
			return mVersion;
		}

		public File getBinDirectory() {
			return mBinDirectory;
		}
	}

	public PostgresqlProperties getProperties(String version) {
		File root = new File(System.getProperty(POSTGRESQL_ROOT, "/usr/lib/postgresql"));
		return new PostgresqlProperties(version, new File(new File(root, version), "bin"));
	}
}
