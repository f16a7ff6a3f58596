/*
 * Transport to the DICOM service: a client calls connect, writes the output stream, may read the
 * input stream, then calls close.
 */
package com.syrobex.viewer.dicomscp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

interface DicomServiceConnection {
	public void connect() throws DicomServiceNotRunningException, IOException;
	
	public void close() throws IOException;
	
	public InputStream getInputStream() throws IOException;
	
	public OutputStream getOutputStream() throws IOException;
}
