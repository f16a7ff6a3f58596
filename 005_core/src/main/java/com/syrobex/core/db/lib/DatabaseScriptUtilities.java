package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.EngineProperties;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DbmsRuntimeState;

import java.io.File;
import java.io.IOException;

/**
 * DatabaseScriptUtilities
 * <p/>
 * This interface contains the low level utilities to facilitate the manipulation of dbms' for the CorePortal.
 */
public interface DatabaseScriptUtilities {

	/**
	 * Name of the file that initdb writes at the top of a data directory; its presence is a
	 * natural marker that the directory holds an initialized cluster.
	 */
	String PG_VERSION_FILENAME = "PG_VERSION";

	/**
	 * initPostgres
	 * <p/>
	 * Run initdb.exe on the given dbmsPath and set the default user to the
	 * specified userName.
	 *
	 * @param userName The user to set as the default super user of the resulting dbms.
	 * @param dbmsCfg The target dbms of the initdb.
	 * @return EngineProperties
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties initPostgres(String userName, DbmsConfiguration dbmsCfg) throws DatabaseException;

	/**
	 * startPostgres
	 * <p/>
	 * Runs the dbms started using the arguments.
	 *
	 * @param dbmsCfg The configuration of the dbms to start.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties startPostgres(DbmsConfiguration dbmsCfg) throws DatabaseException;

	/**
	 * stopPostgres
	 * <p/>
	 * stops the dbms started under the given engine properties.
	 *
	 * @param engine The configuration of the dbms to stop.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties stopPostgres(DbmsConfiguration engine) throws DatabaseException;

	/**
	 * stopPostgres
	 * <p/>
	 * stops the dbms using the input values to connect.
	 *
	 * @param pgBinDirectory The path to the pg_ctl
	 * @param dataDirectory The data path of the dbms
	 * @param options Option variables to run on the dbms.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties stopPostgres(String pgBinDirectory, File dataDirectory, String options) throws DatabaseException;

	/**
	 * Returns the status of the dbms using the given configuration properties.
	 *
	 * @param engine The dbms object that represents an existing instance of a dbms.
	 * @return EngineProperties The status of the status process.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties getPostgresStatus(DbmsConfiguration engine) throws DatabaseException;

	/**
	 * Returns the status of the dbms started from the given variables.
	 *
	 * @param pgBinDirectory The base path of the dbms binaries.
	 * @param dataDirectory The base path of the dbms data.
	 * @param options Options to set for the process to start.
	 * @return EngineProperties The status of the dbms process.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties getPostgresStatus(String pgBinDirectory, File dataDirectory, String options)
			throws DatabaseException;

	/**
	 * Starts the given dbms instance through the createdb script.
	 *
	 * @param dbmsCfg An argument object for the createdb.exe.
	 * @return Engine options pointing to the running dbms.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties createPostgresDb(DbmsConfiguration dbmsCfg) throws DatabaseException;

	/**
	 * Promotes the given slave dbms to master status.
	 *
	 * @param dbmsCfg The slave dbms to promote.
	 * @return Updated engine properties with the new file location for sorage.
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	EngineProperties promotePostgresSlave(DbmsConfiguration dbmsCfg) throws DatabaseException;

	/**
	 * Retires a slave DBMS from a previous master machine
	 * @param dbmsCfg dbms previously master but slave after fail-over
	 * @return DbmsConfiguration object pointing to a moved dbms errors location (Success files included)
	 * @throws com.syrobex.core.db.lib.DatabaseException
	 */
	DbmsConfiguration retireDbms(DbmsConfiguration dbmsCfg) throws DatabaseException;

	/**
	 * Builds the runtime state record published for a dbms from the engine properties returned by
	 * the start, stop and status calls above.
	 */
	DbmsRuntimeState newRuntimeState(EngineProperties engine);

	/**
	 * getPostgresRecoveryProperties
	 * <p/>
	 * Gets the dbms recovery properties from the recover conf of the given dbms.
	 *
	 * @param dbmsCfg The dbms to start the recovery.
	 * @throws java.io.IOException Exception in case the applicationName is not set properly.
	 */
	DataSourceProperties getPostgresRecoveryProperties(DbmsConfiguration dbmsCfg) throws IOException;

	/**
	 * cleanPostgresSlaveDirectory
	 * <p/>
	 * Deletes everything in the active dbms directory in a slave.
	 *
	 * @param dbmsCfg The dbms to clean.
	 */
	void cleanPostgresSlaveDirectory(DbmsConfiguration dbmsCfg);

	/**
	 * enableHotStandbyOption
	 * <p/>
	 * Enable the hot_standby option to the postgres data directory.
	 *
	 * @param dbmsCfg The dbms to enable hot standby on.
	 * @throws java.io.IOException Exception is thrown when a property could not be found on the dbms.conf.
	 */
	void enableHotStandbyOption(DbmsConfiguration dbmsCfg) throws IOException;

	/**
	 * disableHotStandbyOption
	 * <p/>
	 * Turn off the hot_standby option the dbms.conf of the given dbms.
	 *
	 * @param dbmsCfg The dbms to disable hot standby mode on.
	 * @throws java.io.IOException Exception is thrown when a property could not be found on the dbms.conf.
	 */
	void disableHotStandbyOption(DbmsConfiguration dbmsCfg) throws IOException;

	/**
	 * overwritePostgresRecoveryConfiguration
	 * <p/>
	 * Update the dbms recovery conf to the given target master database.
	 *
	 * @param dbmsCfg The slave dbms to point to the new master.
	 * @param primaryHost The host name of the new master dbms.
	 * @param primaryPort The port to listen on the new master dbms.
	 * @param applicationName The name used to think to start dbms recovery mode.
	 * @throws java.io.IOException Exception is thrown when a property could not be found on the dbms.conf.
	 */
	void overwritePostgresRecoveryConfiguration(DbmsConfiguration dbmsCfg, String primaryHost, int primaryPort,
			String applicationName) throws IOException;

	/**
	 * removePostgresRecoveryConfiguration
	 * <p/>
	 * Deletes a dbms recovery configuration file of the given dbms. Only snapshot slaves require points
	 * to the master dbms in recovery mode. Otherwise, if the recovery is removed, then the slave is
	 * attach to the dbms directory itself with no master.
	 *
	 * @param dbmsCfg The dbms to remove the recovery configuration of.
	 * @throws java.io.IOException Exception is thrown when a property could not be found on the dbms.conf.
	 */
	void removePostgresRecoveryConfiguration(DbmsConfiguration dbmsCfg) throws IOException;

	/**
	 * getDbmsPath
	 * <p/>
	 * Returns the dbms path of the given dbms.
	 *
	 * @param dbmsCfg The dbms to return the path of.
	 * @return File The path of the dbms.
	 */
	File getDbmsPath(DbmsConfiguration dbmsCfg);

	/**
	 * hasBeenInitialized
	 * <p/>
	 * Checks if a dbms has been created given the dbms object as input.
	 *
	 * @param dbmsCfg The dbms to check for creation.
	 * @return boolean The dbms existence status.
	 */
	boolean hasBeenInitialized(DbmsConfiguration dbmsCfg);

	/**
	 * getBasePostgresLogDirectory
	 * <p/>
	 * Returns the base dbms log directory.
	 *
	 * @return File The dbms base log directory.
	 */
	File getBasePostgresLogDirectory();

	/**
	 * getDbmsLogsPath
	 * <p/>
	 * Returns the dbms logs path of the given dbms.
	 *
	 * @param dbms The dbms to return the logs of.
	 * @return File The path where the dbms logs are stored.
	 */
	File getDbmsLogsPath(DbmsConfiguration dbms);
}
