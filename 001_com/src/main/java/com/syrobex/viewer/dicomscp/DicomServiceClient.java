package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.control.ControlProtocol;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.MultiMap;

/**
 * Each command opens the connection, writes, optionally reads one reply, then closes, so one
 * client instance can send several commands in turn.
 */
public class DicomServiceClient extends ControlProtocol {
	
	private final DicomServiceConnection connection;

	public DicomServiceClient() {
		this(null);
	}
	
	public DicomServiceConnection getConnection() {
		return connection;
	}
	
	/**
	 * Uses the given connection, or a local socket connection when it is null.
	 * In any other case, the no param constructor should be used
	 */
	DicomServiceClient(DicomServiceConnection connection) {
		// A null connection selects the local socket on the loopback address.
		if (connection != null) {
			this.connection = connection;
		} else {
			this.connection = new LocalSocketConnection();
		}
	}
	
	/**
	 * Same as the no param getStartupTime, using the given connection (null for the local one).
	 */
	public static long getStartupTime(DicomServiceConnection connection) throws IOException {
		return new DicomServiceClient(connection).queryStatus().getStartupTime().longValue();
	}
	
	/**
	 * @return the service start up time
	 */
	public static long getStartupTime() throws IOException {
		return getStartupTime((DicomServiceConnection) null);
	}
	
	/**
	 * Same as the no param isRunning, using the given connection (null for the local one).
	 */
	public static boolean isRunning(DicomServiceConnection connection) {
		// Only reaching the service and reading a reply counts; a reachable service reporting
		// ERROR still returns true.
		try {
			// if there is a no throw, then server was running,
			getStatus(connection);
			return true;
		} catch (IOException e) {
			// else, the exception thrown indicates the server was not running
			return false;
		}
	}
	
	/**
	 * @return true if the service is currently running
	 */
	public static boolean isRunning() {
		return isRunning(null);
	}
	
	/**
	 * Same as the no param getStatus, using the given connection (null for the local one).
	 * @return the DicomServiceStatus
	 */
	public static DicomServiceStatus getStatus(DicomServiceConnection connection) throws IOException {
		return new DicomServiceClient(connection).queryStatus();
	}
	
	/**
	 * @return the DicomServiceStatus
	 */
	public static DicomServiceStatus getStatus() throws IOException {
		return getStatus(null);
	}
	
	/**
	 * Returns the Dicom local service status
	 */
	private DicomServiceStatus queryStatus() throws IOException {
		MultiMap responseMap = sendCommand(DicomServiceMessageType.STATUS, Collections.EMPTY_LIST, true);
		
		// Remembers which numeric key is being parsed, so the error message can show the value
		// that failed.
		String key = null;
		try {
			Long startupTime = null;
			Long currentTime = null;
			String databaseStatus = null;
			DicomScpServerStatus serverStatus = DicomScpServerStatus.UNKNOWN;
			
			if (responseMap.containsKey(DicomServiceResponseKey.STARTUP_TIME.toString())) {
				key = DicomServiceResponseKey.STARTUP_TIME.toString();
				startupTime = new Long(getResponseValue(key, responseMap));
			}

			if (responseMap.containsKey(DicomServiceResponseKey.CURRENT_TIME.toString())) {
				key = DicomServiceResponseKey.CURRENT_TIME.toString();
				currentTime = new Long(getResponseValue(key, responseMap));
			}
			
			if (responseMap.containsKey(DicomServiceResponseKey.DATABASE_REBUILD_STATUS.toString())) {
				databaseStatus = getResponseValue(DicomServiceResponseKey.DATABASE_REBUILD_STATUS.toString(), responseMap);
			}
			
			if (responseMap.containsKey(DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS.toString())) {
				serverStatus = DicomScpServerStatus.getDicomScpServerStatus(getResponseValue(DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS.toString(), responseMap));
			}
			
			return new DicomServiceStatus(startupTime, currentTime, databaseStatus, serverStatus);
			
		} catch (NumberFormatException e) {
			// The same reply map is read again for the error text; key is always set once a parse
			// is attempted.
			throw new ProtocolException("Was expecting a long. Received: " + getResponseValue(key, responseMap));
		}
	}
	
	/**
	 * Return in the map responseMap as single String for the key key. 
	 */
	static String getResponseValue(String key, MultiMap responseMap) {
		// Only the first value is used when a key repeats; an empty value list would throw
		// IndexOutOfBoundsException.
		List values = (List) responseMap.get(key);
		if (values == null) {
			return null;
		}
		return (String) values.get(0);
	}
	
	/**
	 * Send the command to rebuild the database, and return immediately. To query the progress or results of the rebuild operation once completed, 
	 * use the status command.
	 */
	public static void rebuildDatabase() {
		rebuildDatabase(null);
	}
	
	/**
	 * Same as the no param rebuildDatabase, using the given connection (null for the local one).
	 */
	public static void rebuildDatabase(DicomServiceConnection connection) {
		// Failures are only logged, so callers cannot tell whether the rebuild request was
		// delivered.
		try {
			new DicomServiceClient(connection).sendCommand(DicomServiceMessageType.REBUILD_DATABASE);
		} catch (ProtocolException e) {
			DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.REBUILD_DATABASE + " command.", e);
		}
	}
	
	/**
	 * Send the storescu command to the DICOM service.
	 */
	public static void storeScu() {
		storeScu(null);
	}
	
	/**
	 * Same as the no param storeScu, using the given connection (null for the local one).
	 */
	public static void storeScu(DicomServiceConnection connection) {
		try {
			new DicomServiceClient(connection).sendCommand(DicomServiceMessageType.STORE_SCU);
		} catch (ProtocolException e) {
			DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.STORE_SCU + " command.", e);
		}
	}
	
	/**
	 * Send the command to restart the DICOM service. This function returns immediately after the command  is sent.
	 */
	public static boolean restart() {
		return restart(null);
	}
	
	/**
	 * Same as the no param restart, using the given connection (null for the local one).
	 */
	public static boolean restart(DicomServiceConnection connection) {
		try {
			// True means only that the command was written; no reply is read.
			new DicomServiceClient(connection).sendCommand(DicomServiceMessageType.RESTART); 
			return true; 
		} catch (ProtocolException e) {
			DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.RESTART + " command.", e);
			return false;
		}
	}
	
	/**
	 * Send the command to import, at the specified locations, a list of studies and their related tile and DICOMDIR files. 
	 * The study contained at the locations in the filesList will be imported.
	 * @param filesList a list of File, where a File is representing either a DICOMDIR file, a tile pointing to an image to include, 
	 *        or a folder to be recursively scanned
	 * @param extraStudyInstanceUID a list of studyInstanceUID acting as filter.
	 * @return true if the command was sent to the dicom service
	 */
	public static boolean importDicomdir(List filesList, List extraStudyInstanceUID) {
		return importDicomdir(null, filesList, extraStudyInstanceUID);
	}
	
	/**
	 * Same as importDicomdir without connection, using the given connection (null for the local one).
	 * @param filesList a list of File, where a File is representing either a DICOMDIR file, a tile pointing to an image to include, 
	 *        or a folder to be recursively scanned
	 * @param extraStudyInstanceUID a list of studyInstanceUID acting as filter.
	 */
	public static boolean importDicomdir(DicomServiceConnection connection, List filesList, List extraStudyInstanceUID) {
		// Builds "Filename=<absolute path>" lines; the study UIDs in the filter are sent under the
		// SeriesInstanceUid key name.
		List params = new ArrayList();
		for (Iterator iter = filesList.iterator(); iter.hasNext();) {
			File file = (File) iter.next();
			params.add(DicomServiceResponseKey.FILENAME_KEY + "=" + file.getAbsolutePath());
		}
		for (Iterator iter = extraStudyInstanceUID.iterator(); iter.hasNext();) {
			String uid = (String) iter.next();
			params.add(DicomServiceResponseKey.SERIES_INSTANCE_UID_KEY + "=" + uid);
		}
		try {
			new DicomServiceClient(connection).sendCommand(DicomServiceMessageType.IMPORT_DICOMDIR, params); 
			return true; 
		} catch (ProtocolException e) {
			DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.IMPORT_DICOMDIR + " command.", e);
			return false;
		}
	}

    /**
     * reload configuration settings
     */
    public static boolean reloadConfig()
    {
        return reloadConfig(null);
    }
    
    /**
     * reload configuration settings, using the given connection (null for the local one).
     */
    public static boolean reloadConfig(DicomServiceConnection connection) {
    	try {
    		new DicomServiceClient(connection).sendCommand(DicomServiceMessageType.RELOAD_CONFIG);
    		return true;
    	} catch (ProtocolException e) {
    		DebugManager.getDefault().printException("Unable to send the " + DicomServiceMessageType.RELOAD_CONFIG + " command.", e);
    		return false;
    	}
    }

	/**
	 * Sends a message to the dicom service, and return immediately without waiting for a response
	 */
	private void sendCommand(DicomServiceMessageType messageType) throws ProtocolException {
		sendCommand(messageType, Collections.EMPTY_LIST);
	}
	
	/**
	 * Sends a message to the dicom service, followed by a list of params
	 */
	private void sendCommand(DicomServiceMessageType messageType, List params) throws ProtocolException {
		sendCommand(messageType, params,  false);
	}

	/**
	 * Sends a message to the Dicom service, and optionally wait for a response
	 * @param messageType the command send to the service
	 * @param parameters list of string representing the parameters send to the service
	 * @param wantResponse - true if we want a response
	 * @return the service response, or null if there is no response required
	 */
	MultiMap sendCommand(DicomServiceMessageType messageType, List parameters, boolean wantResponse)
	throws DicomServiceNotRunningException {
		// Stays null when no response is wanted, which is what the fire-and-forget callers return.
		MultiMap responseMap = null;
		PrintWriter out = null;
		Debug debug = DebugManager.getDefault();
		try {
			// Every IO failure while connecting or writing is reported as "not running", including
			// failures after a successful connect.
			try {

				// connect to wherever should be listening
				connection.connect();

				debug.printTrace("Sending "
						+ messageType
						+ " to DICOM service. "
						+ "Follow logs from DicomScp found in "
						+ new File(DicomStorageUtils.getLogDir(),
								"DicomScp.log").getAbsolutePath());

				out = new PrintWriter(connection.getOutputStream());
				// ControlProtocol handles the framing; flush must happen before reading, or the
				// service may never see the request.
				writeResponse(out, messageType, parameters);
				out.flush();
			} catch (IOException ex) {
				throw new DicomServiceNotRunningException(
						"Unable to send message to the DICOM service", ex);
			}
	
			if (wantResponse) {
				try {
					// The input stream is opened only after the request has been flushed, and it
					// is closed together with the connection.
					BufferedReader br = new BufferedReader(new InputStreamReader(
								connection.getInputStream()));
					responseMap = readResponse(br);
				} catch (IOException ex) {
					throw new DicomServiceNotRunningException(
							"Unable to read the response for " + messageType
									+ " from the DICOM service", ex);
				}
			}
	
		} finally {
			// Runs on success and failure alike, so the socket never outlives a call; close errors
			// are only logged and do not hide the original exception.
			try {
				// close the streams and the connection
				if (out != null) out.close();
				connection.close();
			} catch (IOException ex) {
				debug.printException("Unable to close Dicom service connection", ex);
			}
		}

		return responseMap;
		
	}
}
