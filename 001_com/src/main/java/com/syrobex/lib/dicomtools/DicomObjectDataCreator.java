/*
 * Turns an InputStream into a DicomObject using DicomReader. A listener registered for element 699
 * checks the transfer syntax after the header. For any syntax other than 8193 or 8194, it sets
 * data read status 2. A DicomException becomes an IOException carrying it as cause.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.TagReadEvent;
import com.archimed.dicom.TagReadListener;
import com.syrobex.tools.lib.datastore.DataCreator;

import java.io.IOException;
import java.io.InputStream;

public class DicomObjectDataCreator implements DataCreator
{
	public DicomObject create(InputStream inputStream) throws IOException
	{
		try {
			DicomReader dicomReader = new DicomReader();
			// listen on the icon image sequence
			dicomReader.addTagReadListener(new SkipIconImageTagReadListener(), 699);

			return (dicomReader.read(inputStream, true));
		} catch (DicomException e) {
			throw new IOException("Cannot create a DicomObject.", e);
		}
	}

	private static class SkipIconImageTagReadListener implements TagReadListener
	{
		public void afterHeader(TagReadEvent event)
		{
			DicomObject dicomObject = event.getDicomObject();
			int transferSyntaxCode = JdtUtil.getTransferSyntax(dicomObject);
			if (transferSyntaxCode != 8193
				&& transferSyntaxCode != 8194) {
				// skip the data
				event.setDataReadStatus(2);
			}
		}
	}

	/**
	 * Non-InputStream data fails the cast with ClassCastException.
	 */
	public Object create(Object data) throws IOException
	{
		return (create((InputStream) data));
	}
}
