/*
 * Upload client that streams files from disk. Image i is the i-th file, copied byte for byte into
 * the output and named by its array position, so index 0 becomes file-0.dcm.
 */
package Viewer.KeyImage;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.syrobex.dicomupload.UrlConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class FileUploadClient extends DicomUploadClient
{
	private File[] files;

	public FileUploadClient(URL serverURL, String username, String password, String serverPath, File[] files) {
		super(serverURL, serverPath, UrlConstants.DICOM_UPLOAD_PATH, password);
		this.files = files;
	}

	@Override
	int getImageCount() {
		return files.length;
	}

	@Override
	protected String getFileName(int image) throws DicomException, IOException {
		return "file-" + image + ".dcm";
	}

	@Override
	protected void writeImage(OutputStream out, int image) throws DicomException, IOException {
		FileInputStream fis = new FileInputStream(files[image]);
		InputStream in = new BufferedInputStream(fis);
		try {
			FileOperations.copy(in, out);
		}
		finally {
			// Closing the buffered wrapper also closes the underlying FileInputStream, so the file
			// is released even when the copy throws.
			in.close();
		}
	}
}
