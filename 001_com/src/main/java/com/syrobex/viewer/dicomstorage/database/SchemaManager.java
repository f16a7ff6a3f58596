/*
 * Abstract base for checking and upgrading the schema version over an SqlMapClient, with helpers
 * that run the getSchemaVersion and createVersionTable statements.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

public abstract class SchemaManager {
	private final SqlMapClient sqlMapClient;

	/**
	 * Builds DefaultSchemaManager through its no-argument constructor, not through the
	 * SqlMapClient constructor below.
	 */
	public static SchemaManager create() {
		return new DefaultSchemaManager();
	}
	
	public SchemaManager(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public abstract boolean isVersionSupported();

	public abstract boolean isUpgradeRequired();

	public abstract void upgrade();

	protected SqlMapClient getSqlMapClient() {
		return this.sqlMapClient;
	}

	protected String readSchemaVersion() throws SQLException {
		return (String) this.sqlMapClient.queryForObject("getSchemaVersion", null);
	}

	protected void createVersionTable() throws SQLException {
		this.sqlMapClient.update("createVersionTable", null);
	}
}
