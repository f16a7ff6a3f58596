package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.lib.logging.DebugManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyDatabaseServer
{

    static{
        // Set the port before the network server is started
        System.setProperty("derby.drda.portNumber", String.valueOf(DicomStorageDatabaseConfiguration.SERVER_PORT)); //$NON-NLS-1$
    }
	public DerbyDatabaseServer(){
	}
	private void startAndWait() throws Exception{
        startNetworkServer();
        waitForStart();
	}

	private void startNetworkServer() throws Exception{
        // With this property set, loading the embedded driver also starts the network server.
        System.setProperty("derby.drda.startNetworkServer", Boolean.TRUE.toString()); //$NON-NLS-1$
        System.setProperty("derby.drda.portNumber", String.valueOf(DicomStorageDatabaseConfiguration.SERVER_PORT)); //$NON-NLS-1$
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance(); //$NON-NLS-1$
	}
	/**
	 * Pings up to ten times, one second apart (about 10 s in total), and rethrows the last ping
	 * failure.
	 */
	private static void waitForStart() throws Exception {
        Exception lastException = null;

        NetworkServerControl serverControl = new NetworkServerControl();

        // try ten times to see if the Derby server has started
        for (int i=0; i < 10; i++){
        	try{
            Thread.sleep(1000);
            serverControl.ping();
            DebugManager.getDefault().printTrace("Derby ping ok!");
        	}
            catch (Exception e) {
                lastException = e;
                if (i != 9){
                	continue;
                }
                // give up after the tenth failure
                throw lastException;
            }
            break;
        }
    }

	private Connection getEmbeddedConnection(String extra) throws Exception {
        String subprotocol = "jdbc:derby:"; //$NON-NLS-1$
        String dbName = "MelvaVoDB;"; //$NON-NLS-1$
        String optionalExtraAttributes = ""; //$NON-NLS-1$
        if (extra != null){
        	optionalExtraAttributes = extra;
        }
        // Make the database on demand (create=true)
        return DriverManager.getConnection(subprotocol + dbName + optionalExtraAttributes);
    }

	private static void shutdownServer(){
        // run this block of code to shut down server
        try {
            // The empty database name shuts down the whole Derby system. A successful shutdown is
            // signalled by an SQLException, so it is swallowed.
            DriverManager.getConnection("jdbc:derby:;shutdown=true"); //$NON-NLS-1$
        }
        catch (SQLException sqlException) {
        	// there will always be a "normal" exception - shutdown iself throws an exception 
        }
    }

    /**
     * Any error is reported as "schema not found" rather than thrown.
     */
    private boolean verifyMelvavoDBSchemaPresence(){
        boolean foundDBSchema = false;
        Connection conn = null;
        ResultSet rsSchemas = null;
        try{
        	// This connection uses create=true, so checking for the schema also creates the
        	// database if it is missing.
        	conn = getEmbeddedConnection();
        	rsSchemas = conn.getMetaData().getSchemas();

            while (rsSchemas.next()) {
                String schemaName = rsSchemas.getString(rsSchemas.findColumn("TABLE_SCHEM")); //$NON-NLS-1$
                if (schemaName.equalsIgnoreCase("melvavo")){ //$NON-NLS-1$
                	foundDBSchema = true;
                    break;
                }
            }
            
        	rsSchemas.close();
        }
        catch(Exception e){
        	return false;
        }
        finally{
        	if (conn != null){
        		try { conn.close(); } catch (SQLException sqle) {}
        	}
        }
        return foundDBSchema;
    }
    
	
// - Public methods -

	// returns when the network server answers pings, telling whether the melvavo schema exists
	public boolean start() throws Exception{
        startAndWait();
        return verifyMelvavoDBSchemaPresence();
	}
	
	public void shutdown() throws Exception{
		shutdownServer();
	}
	
	/**
	 * A failed ping of any kind is reported as not running.
	 */
	public boolean isRunning(){
		boolean isRunning = false;
		NetworkServerControl serverControl;
		try {
			serverControl = new NetworkServerControl();
			serverControl.ping();
			isRunning = true;
            // if no exception occurred, network server is running
		} catch (Exception e) {
		}
		return isRunning;
	}
	
	// return embedded connection
	public Connection getEmbeddedConnection() throws Exception{
        return getEmbeddedConnection("create=true;");
	}
}
