/*
 * Upload client whose images come from in-memory DICOM objects. The count is the array length, and
 * each image is written through the object's own write call. Its file name is the string that
 * getS(63) returns, followed by .dcm.
 */
package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.dicomupload.UrlConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

class DicomObjectUploadClient extends DicomUploadClient
{
	private DicomObject[] objects;

	public DicomObjectUploadClient(URL serverURL, String username, String password, String serverPath,
	    DicomObject[] objects) {
		super(serverURL, serverPath, UrlConstants.DICOM_UPLOAD_PATH, password);
		this.objects = objects;
	}

	@Override
	int getImageCount() {
		return objects.length;
	}

	@Override
	protected String getFileName(int image) throws DicomException {
		return objects[image].getS(63) + ".dcm";
	}

	@Override
	protected void writeImage(OutputStream out, int image) throws DicomException, IOException {
		objects[image].write(out, true);
	}
}
