package Viewer.KeyImage;

import com.archimed.dicom.DicomObject;

import java.io.File;
import java.net.URL;

public class DicomUploadClients
{
	/**
	 * Creates a runnable DicomUpload client to upload the specified set of
	 * DICOM objects to the specified DicomUpload server.  Each file is named
	 * after the SOP instance UID of its object.
	 */
	public static DicomUploadClient createObjectUploadClient(
	    URL serverURL,
	    String username,
	    String password,
	    DicomObject[] objects)
	{
		// A null server path means the server's default path.
		return new DicomObjectUploadClient(serverURL, username, password, null, objects);
	}

	/**
	 * Creates a runnable DicomUpload client to upload the specified set of
	 * DICOM files to the specified DicomUpload server.  The file name will be
	 * <code>file-#.dcm</code> where <code>#</code> is the position of the
	 * file in the specified array.
	 */
	public static DicomUploadClient createFileUploadClient(
	    URL serverURL,
	    String username,
	    String password,
	    File[] files)
	{
		return new FileUploadClient(serverURL, username, password, null, files);
	}

	/**
	 * Creates a runnable DicomUpload client to upload the specified set of
	 * DICOM objects to the specified DicomUpload server path.  Each file is
	 * named after the SOP instance UID of its object.
	 */
	public static DicomUploadClient createObjectUploadClient(
	    URL serverURL,
	    String username,
	    String password,
	    String serverPath,
	    DicomObject[] objects) {
		return new DicomObjectUploadClient(serverURL, username, password, serverPath, objects);
	}

	public static String describeUploadResult(DicomUploadClient client) {
		// Null means nothing to report: the upload succeeded or has not completed.
		if (client.isSuccessful()) {
			return null;
		}

		if (client.getState() != DicomUploadClient.UploadState.COMPLETED) {
			return null;
		}

		// Cancellation is checked before response codes, so a cancelled upload always reports the
		// cancel.
		if (client.isCancelled()) {
			return "User cancelled";
		}

		// the upload failed: describe why
		String message;
		// 201 here means a partial upload, since a successful one returned above.
		if (201 == client.getResponseCode()) {
			message = "Sent only " + client.getUploadedCount() + " of " + client.getImageCount() + " images";
		}
		else if (404 == client.getResponseCode()) {
			message = "DicomUpload server unavailable";
		}
		else if (client.getErrorMessage().length() > 0) {
			message = "Error from the server: " + client.getErrorMessage();
		}
		else {
			message = "Unable to send images to PACS";
		}
		return message;
	}
}
