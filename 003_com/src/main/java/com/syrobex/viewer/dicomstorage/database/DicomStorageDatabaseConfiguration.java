/*
 * Builds the iBATIS SqlMapClient used for database access and manages the Derby network server and
 * the schema behind it. Class initialization creates the single instance, whose constructor builds
 * the client with the network client driver against localhost on SERVER_PORT.
 * loadDatabaseDirectory should run before startDatabaseServer so that derby.system.home can be set
 * before the server starts. rebuildDatabase drops and recreates the schema, then starts a
 * background thread over a series directory, and getRebuildDatabaseStatus reports that thread's
 * progress while it runs.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.DatabaseRebuildThread;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * This class provides the mapping between the Database class and the database tables.
 */
public class DicomStorageDatabaseConfiguration {

    public static final String USERNAME = "melvavo";
    public static final String DATABASE_NAME = "MelvaVoDB";
    public static final int SERVER_PORT = 5037;

    private static final String REMOTE_MELVAVO_DB_URL = "jdbc:derby://localhost:" + SERVER_PORT + "/"
            + DATABASE_NAME;

    /**
     * Property names under which connection settings are handed to SqlMapClientBuilder together
     * with the SQL map configuration.
     */
    private static final String DRIVER_KEY = "driver";
    private static final String URL_KEY = "url";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";

    /** Variable to hold the only instance of this class. This class follows Singleton pattern. */
    private static DicomStorageDatabaseConfiguration mConfiguration = new DicomStorageDatabaseConfiguration();

    private static final String SQL_MAP_CONFIG_XML =
            "com/syrobex/viewer/dicomstorage/database/config/SqlMapConfig.xml";

    /** Variable to store the ibatis SQL mapping. */
    private static SqlMapClient mSqlMap;

    private static final String JDBC_CLIENT_DRIVER = "org.apache.derby.jdbc.ClientDriver";
    private static final String JDBC_EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    private DatabaseRebuildThread mRebuildDatabaseThread;
    private static String mDatabaseDirectory;

    /**
     * Private constructor for singleton pattern.
     */
    private DicomStorageDatabaseConfiguration() {
        // Runs during class initialization, because mConfiguration is created before mSqlMap is
        // declared. mSqlMap has no initializer of its own, so nothing overwrites the value
        // assigned here.
        Properties connectionProperties = getDatabaseProperties();
        // Stays null if the configuration resource cannot be read, because getMapClient swallows
        // that IOException.
        mSqlMap = getMapClient(connectionProperties);
    }

    /**
     * Returns the singleton instance of this class.
     * @return Returns the singleton instance of this class.
     */
    public static DicomStorageDatabaseConfiguration getInstance() {
        return mConfiguration;
    }

    /**
     * Returns an iBATIS ORM SqlMapClient to perform database operations using iBATIS.
     * @return Returns an iBATIS ORM SqlMapClient to perform database operations using iBATIS.
     */
    public SqlMapClient getSqlMap() {
        return mSqlMap;
    }

    /**
     * Gets the map client associated with the connection.
     * @param connectionProperties The connection properties
     * @return The map client
     */
    public static SqlMapClient getMapClient(Properties connectionProperties) {
        Reader reader;
        try {
            // Loaded from the classpath. A read failure returns null to the caller instead of
            // throwing.
            reader = Resources.getResourceAsReader(SQL_MAP_CONFIG_XML);
        } catch (IOException e) {
            return null;
        }
        // The properties are passed to the builder together with the configuration, so the reader
        // and the property set are consumed in a single build.
        return SqlMapClientBuilder.buildSqlMapClient(reader, connectionProperties);
    }

    private static Properties getDatabaseProperties() {
        Properties properties = new Properties();
        properties.put(DRIVER_KEY, JDBC_CLIENT_DRIVER);
        properties.put(URL_KEY, REMOTE_MELVAVO_DB_URL);
        properties.put(USERNAME_KEY, USERNAME);
        properties.put(PASSWORD_KEY, USERNAME);
        return properties;
    }

    /**
     * databaseDir is stored unchanged as the url value, with the embedded driver instead of the
     * client driver.
     */
    public static Properties getEmbeddedDatabaseProperties(String databaseDir) {
        Properties properties = new Properties();
        properties.put(DRIVER_KEY, JDBC_EMBEDDED_DRIVER);
        properties.put(URL_KEY, databaseDir);
        properties.put(USERNAME_KEY, USERNAME);
        properties.put(PASSWORD_KEY, USERNAME);
        return properties;
    }

    /**
     * Synchronized with getRebuildDatabaseStatus. While a rebuild thread is running, a second call
     * does nothing. Otherwise the schema is dropped and recreated before the new thread starts, so
     * the thread repopulates empty tables. Failures are only logged.
     */
    public synchronized void rebuildDatabase(File seriesDir) {
        try {
            if (mRebuildDatabaseThread == null || !mRebuildDatabaseThread.isRunning()) {
                recreateDatabaseSchema(true);
                mRebuildDatabaseThread = new DatabaseRebuildThread(seriesDir);
                mRebuildDatabaseThread.start();
            }
        } catch (Exception e) {
            DebugManager.getDefault().printException("Unable to rebuild local database", e);
        }
    }

    /**
     * Returns null when no rebuild has started or the last one has finished. It returns an empty
     * string only if reading the status throws.
     */
    public synchronized String getRebuildDatabaseStatus() {
        try {
            String rebuildStatus = null;
            if (mRebuildDatabaseThread != null) {
                if (mRebuildDatabaseThread.isRunning()) {
                    rebuildStatus = mRebuildDatabaseThread.getProgressStatus();
                }
            }
            return rebuildStatus;
        } catch (Exception e) {
            DebugManager.getDefault().printException("Unable to rebuild local database", e);
            return "";
        }
    }

    /**
     * With dropSchema false, only createSchema runs on the existing database.
     */
    private static void recreateDatabaseSchema(boolean dropSchema) {
        DicomStorageSchemaUpdate update = DicomStorageSchemaUpdate.getLatest();
        if (dropSchema) {
            update.dropSchema();
        }
        update.createSchema();
    }

    private static void updateDatabaseSchema() {
        DicomStorageSchemaUpdate update = DicomStorageSchemaUpdate.getLatest();
        update.updateSchema();
    }

    public static void startDatabaseServer() throws Exception {
        // Set only when a directory was loaded or assigned, and before the server starts, since
        // Derby reads derby.system.home when it boots.
        if (mDatabaseDirectory != null) {
            System.setProperty("derby.system.home", mDatabaseDirectory);
        }
        // When start() returns false the schema is created without a drop. When it returns true
        // the existing schema is brought up to date instead.
        if (!new DerbyDatabaseServer().start()) {
            recreateDatabaseSchema(false);
        } else {
            updateDatabaseSchema();
        }
    }

    public static void restartDatabaseServer() throws Exception {
        // Shuts down first so that startDatabaseServer repeats both the server start and the
        // schema step.
        new DerbyDatabaseServer().shutdown();
        startDatabaseServer();
    }

    public static void loadDatabaseDirectory() {
        DataDirConfig dataDirConfig = new DataDirConfig();
        try {
            // A load failure is ignored, and getDatabaseDirectory is still consulted on the
            // unloaded configuration.
            dataDirConfig.load();
        } catch (Exception e) {
            // do nothing
        }
        // Receives the viewer installation directory's absolute path along with the loaded
        // configuration.
        mDatabaseDirectory = dataDirConfig.getDatabaseDirectory(
                DicomStorageUtilities.getViewerInstallationDirectory().getAbsolutePath());
    }

    /**
     * Standalone entry point: sets the directory directly, starts the server, then sleeps
     * indefinitely to keep the JVM and the server alive.
     */
    public static void main(String[] args) throws Exception {
        mDatabaseDirectory = "/home/example/ViewerData";
        startDatabaseServer();
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
