/*
 * Streams all collected log files as one zip in a chunked POST to the XmlDataServlet execute path.
 * The request carries user, session, client, local host address and application parameters. upload
 * takes these steps in order: a cancel check, file collection, opening the connection, writeZip
 * with addFileToZip for each file, then readResponse. Progress runs 0 → 0.2 → per file → 1.0.
 * Afterwards, callers read getStatusMessage, isStarted and isCancelled. The static
 * supportsLogUpload probes the availableActions list beforehand.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import ObdaTra.UriBuilder;

import Viewer.Util.Log;
import Viewer.Util.LogFiles;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips contents of the log directory and uploads that to the XmlDataServlet on the server.
 */
public class LogFileUploader {
	
	private static final String availableActionsPath = "/XmlDataServlet/availableActions";
	private final static String executePath = "XmlDataServlet/XmlDataServlet.Execute";
	private final static String uploadLogFilesAction = "uploadLogFiles";
	private static final String actionParam = "action";
	private static final String usernameParam = "username";
	private static final String sessionIdParam = "SID";
	private static final String clientIdParam = "clientId";
	private static final String remoteHostIpParam = "remoteHostIP";
	private static final String applicationNameParam = "applicationName";
	private static final String automaticUploadParam = "automaticUpload";
	
	/**
	 * 1 MB (1,048,576 bytes); maxLogBytes is 50 MB (52,428,800 bytes).
	 */
	private static final long chunkBytes = 1024L * 1024;
	private static final long maxLogBytes = 50L * chunkBytes;

	/**
	 * Meter fraction reached once files are found; the remaining 0.8 is split evenly across the
	 * files.
	 */
	private static final double zipStartProgress = 0.2;
	
	private URL serverUrl;
	private String username;
	private String sessionId;
	private String clientId;
	private String applicationName;
	private int responseCode;
	private String statusMessage;
	/**
	 * Volatile so a cancel() from another thread is seen by the checks in upload and writeZip.
	 */
	private volatile boolean cancelled = false;
	/**
	 * True once zip writing began, meaning bytes may have been sent.
	 */
	private boolean started;
	private final boolean automaticUpload;

	/**
	 * @param serverUrl The URL of the appserver, including context path if relevant 
	 */
	public LogFileUploader(URL serverUrl, String username, String sessionId, String clientId, String applicationName) {
		this(serverUrl, username, sessionId, clientId, applicationName, false);
	}

	/**
	 * @param serverUrl The URL of the appserver, including context path if relevant 
	 */
	public LogFileUploader(URL serverUrl, String username, String sessionId, String clientId, String applicationName, boolean automaticUpload) {
		this.serverUrl = serverUrl;
		this.username = username;
		this.sessionId = sessionId;
		this.clientId = clientId;
		this.applicationName = applicationName;
		this.responseCode = 503; // Default to SERVICE_UNAVAILABLE
		this.cancelled = false;
		this.started = false;
		this.statusMessage = "Upload not started";
		this.automaticUpload = automaticUpload;
	}

	public boolean upload(ProgressMeter progressMeter) {
		progressMeter.advanceMeter(0.0);
		// Reset so isStarted reports only this call.
		started = false;
		boolean success = false;
		HttpURLConnection connection = null;
		Object httpRequest = null;
		try {
			// Cancellation is checked before each costly step. A cancel before writeZip means
			// nothing reached the server.
			if (cancelled) {
				this.statusMessage = "Uploading log files successfully cancelled.";
				return false;
			}

			List<File> files = LogFiles.collectLogFiles();
			// An empty list returns before any connection, which also keeps writeZip from dividing
			// by zero files.
			if (files.isEmpty()) {
				this.statusMessage = "No log files found.";
				return false;
			}

			if (cancelled) {
				this.statusMessage = "Uploading log files successfully cancelled.";
				return false;
			}

			// We have identified the files to be uploaded here. 
			progressMeter.advanceMeter(zipStartProgress);
			// May throw UnknownHostException from the local address lookup.
			URL url = buildExecuteUrl();
			// The query carries the session id, so only the address without it is logged
			Log.trace("Open Connection to " + url.getProtocol() + "://" + url.getAuthority() + url.getPath());
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/zip");
			connection.setChunkedStreamingMode(0); // use default chunk size
			if (cancelled) {
				this.statusMessage = "Uploading log files successfully cancelled.";
				return false;
			}
			// In chunked mode, zip bytes go out as they are written instead of being buffered to
			// learn a length.
			OutputStream outputStream = connection.getOutputStream();

			writeZip(progressMeter, outputStream, files);

			// A cancel inside writeZip stops between entries, and earlier entries may already be
			// streamed; hence the different message.
			if (cancelled) {
				this.statusMessage = "Upload cancelled. Some logs might have been uploaded.";
				return false;
			}

			success = readResponse(connection);
		} catch (UnknownHostException ex) {
			this.statusMessage = "Error while uploading log files";
			DebugManager.getDefault().printException("Could not determine local IP address", ex);
		} catch (IOException ex) {
			this.statusMessage = "Error while uploading log files";
			DebugManager.getDefault().printException("Error uploading log files", ex);
		} finally {
			// Runs on every path, including the early cancel returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
		progressMeter.advanceMeter(1.0);
		Log.trace("Result sucess = " + success + " Response message: " + this.statusMessage);
		return success;
	}
	
	public void cancel() {
		Log.trace("Log files upload cancelled by the user");
		this.cancelled = true;
	}

	/** Returns true if the connected XmlDataServlet supports the Upload Log Files feature. */
	public static boolean supportsLogUpload(URL serverUrl) {
		// Matches whole lines of the newline-split response against "uploadLogFiles". Any query
		// failure gives an empty list and so false.
		return queryAvailableActions(serverUrl).contains(uploadLogFilesAction);
	}
	
	/** Queries the actions offered by the server's XmlDataServlet; empty on any failure. */
	private static List queryAvailableActions(URL serverUrl) {
		HttpURLConnection connection = null;
		try {
			URL url = buildAvailableActionsUrl(serverUrl);
			Log.debug("Verifying if Log Files can be uploaded to server:  " + url.toExternalForm()); 
			connection = (HttpURLConnection)url.openConnection();
			// getResponseCode sends the GET and waits for the status line.
			int responseCode = connection.getResponseCode();
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				return parseActionList(connection.getInputStream());
			case HttpURLConnection.HTTP_NOT_FOUND:
				Log.trace(url.toExternalForm() + " not found ");
				break;
			default:
				Log.trace(url.toExternalForm() + " status code is " + responseCode);
				break;
			}
		} catch (Exception ex) {
			Log.trace("Error while querying XmlDataServlet AvailableActions: " + ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		@SuppressWarnings("unchecked")
		List emptyList = Collections.EMPTY_LIST;
		return emptyList;
	}
	
	private boolean readResponse(HttpURLConnection connection) throws IOException {
		// Kept on the field; the constructor's default of 503 remains if no response is read.
		this.responseCode = connection.getResponseCode();
		Log.trace("XmlDataServlet response code: " + this.responseCode + ", responseMessage " + connection.getResponseMessage());
		// Only 201 counts as success, and its body text becomes the status message.
		if (this.responseCode == HttpURLConnection.HTTP_CREATED) {
			this.statusMessage = FileOperations.readStringFromInputStream(connection.getInputStream(),"ISO-8859-1");
			return true;
		}
		// A 200 means the servlet answered without creating the upload, so it is reported as a bad
		// request.
		if (this.responseCode == HttpURLConnection.HTTP_OK) {
			this.statusMessage = "Bad Request: Parameters missing or invalid action";
			return false;
		}
		// For other codes, a text/plain error body is used verbatim; otherwise a generic message
		// is set.
		if ("text/plain".equals(connection.getContentType())) {
			this.statusMessage = FileOperations.readStringFromInputStream(connection.getErrorStream(),"ISO-8859-1");
		} else {
			this.statusMessage = "Error uploading log files";
		}
		return false;
	}
	
	private static URL buildAvailableActionsUrl(URL server) {
		return new UriBuilder(server, availableActionsPath).getUrl();
	}

	private URL buildExecuteUrl() throws UnknownHostException {
		UriBuilder uriBuilder = new UriBuilder(serverUrl, executePath);
		uriBuilder.addParameter(actionParam, uploadLogFilesAction);
		uriBuilder.addParameter(usernameParam, username);
		uriBuilder.addParameter(sessionIdParam, sessionId);
		uriBuilder.addParameter(clientIdParam, clientId);
		// getLocalHost can throw UnknownHostException, which upload catches separately.
		uriBuilder.addParameter(remoteHostIpParam, InetAddress.getLocalHost().getHostAddress());
		uriBuilder.addParameter(applicationNameParam, applicationName);
		uriBuilder.addParameter(automaticUploadParam, automaticUpload);
		URL url = uriBuilder.getUrl();
		return url;
	}

	private static List parseActionList(InputStream i) {
		List actionList = new ArrayList();
		try {
			String content = FileOperations.readStringFromInputStream(i, "ISO-8859-1");
			// Each line is one action name. On a read error, the empty list above is returned.
			actionList = Arrays.asList(content.split("\n"));
		} catch (Exception ex) {
			Log.trace("Error while Reading AvailableActions response: " + ex);
		}
		return actionList;
	}

	private void writeZip(ProgressMeter progressMeter, OutputStream outputStream, List logFiles) throws IOException {
		// Set before any zip byte is written.
		this.started = true;
		ZipOutputStream zos = new ZipOutputStream(outputStream);
		try {
			// For example, 4 files give (1.0 − 0.2) / 4 = 0.2 per file, so the meter reads 0.4,
			// 0.6, 0.8, 1.0.
			double progressIncrement = (1.0 - zipStartProgress) / logFiles.size();

			// Add ZIP entries
			int count = 0;

			UniqueFileNamer namer = new UniqueFileNamer();
			for (Iterator it = logFiles.iterator(); it.hasNext();) {
				// Returning here still runs the finally, so the zip is closed after the last
				// complete entry.
				if (cancelled) {
					return;
				}
				File input = (File)it.next();
				String inputFileName = namer.generateUniqueName(input);
				Log.trace("Uploading " + input.getAbsolutePath() + " as " + inputFileName);
				zos.putNextEntry(new ZipEntry(inputFileName));
				addFileToZip(zos, input);
				// Complete the entry
				zos.closeEntry();
				count++;
				double progress = zipStartProgress + (count * progressIncrement);
				progressMeter.advanceMeter(progress);
			}
		} finally {
			// Closing the ZipOutputStream writes the zip directory and closes the connection's
			// output stream.
			zos.close();
		}		
	}
	
	/** Copies a files contents to the ZipOutputStream zos */
	private void addFileToZip(ZipOutputStream zos, File file) throws IOException {
		InputStream input = new BufferedInputStream(new FileInputStream(file));
		try {
			// A file over 50 MB keeps its first 1 MB, then skips so that 50 MB remain, then writes
			// the cut marker and the tail. For a 60 MB file, 1 MB is copied, 60 − 50 − 1 = 9 MB
			// skipped, and the last 50 MB follow.
			if (file.length() > maxLogBytes) {
				FileOperations.copy(input, zos, chunkBytes);
				input.skip(file.length() - maxLogBytes - chunkBytes);
				String endMessage = new String("\n...LOG CUT......LOG CUT......LOG CUT.......LOG CUT.......\n");
				FileOperations.copy(new BufferedInputStream(new ByteArrayInputStream(endMessage.getBytes())), zos);
			}
			long fileLenght = maxLogBytes;
			// A file at or under 50 MB is copied whole here.
			long copiedLength = FileOperations.copy(input, zos, fileLenght);
			// For the 60 MB example, this logs "60 MB, truncated to 50 MB" (integer MB division).
			if (copiedLength < file.length()) {
				Log.trace(file + " size is " + (file.length() / chunkBytes) + " MB, truncated to " + (maxLogBytes / chunkBytes) + " MB");
			}
		} catch (IOException ex) {
			Log.trace("Failed to add file: " + file.getAbsolutePath() + " to zip output.");
			// Rethrown so upload's IOException handler records the error status.
			throw ex;
		} finally {
			input.close();
		}
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
