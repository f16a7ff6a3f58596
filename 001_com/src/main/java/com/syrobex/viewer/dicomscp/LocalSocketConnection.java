/*
 * Default DicomServiceConnection, used when a client is given null. It connects over TCP to the
 * service on the loopback address, port 5036, and hands out the socket's streams. A refused
 * connection is reported as DicomServiceNotRunningException, so callers can tell a stopped service
 * from other I/O failures.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class LocalSocketConnection implements DicomServiceConnection {
	
	static final int PORT = 5036;
	
	/**
	 * Null until connect succeeds, so either stream getter needs a prior successful connect.
	 */
	private Socket socket;
	
	public void connect() throws DicomServiceNotRunningException, IOException {	
		try {
			InetSocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT);
			DebugManager.getDefault().printDebug("Trying to connect to existing DICOM service @ localhost:127.0.0.1, port 5036");
			socket = new Socket(sockaddr.getHostName(), sockaddr.getPort());
			
			DebugManager.getDefault().printTrace("Connected to a DICOM service @ localhost:127.0.0.1, port 5036");
		} catch (ConnectException connectException) {
			DebugManager.getDefault().printTrace("DICOM service is not running, cannot connect to DICOM service @ localhost:127.0.0.1, port 5036");
			throw new DicomServiceNotRunningException("DICOM service is not running", connectException);
		}
	}
	
	/**
	 * Does nothing when connect never created a socket, so the client's finally block can call it
	 * even after a failed connect.
	 */
	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}
	
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

}
