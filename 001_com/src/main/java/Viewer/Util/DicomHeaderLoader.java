/*
 * Fetches a text dump of the DICOM header for one image of a series. fetchHeader clears the
 * header, marks loading, and asks DicomObjectLoader for suppliers. It takes the first supplier's
 * object and stores its VR dump as a string. Callers poll isLoading and getHeader. Loading is
 * reset only on the success path, so after an empty supplier list or an exception the header stays
 * null.
 */
package Viewer.Util;

import MelvaVo.DataSet;

import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class DicomHeaderLoader {
	private final ViewerSession session;
	private final DataSet series;
	private final String imageNumber;
	
	private String header;
	private boolean loading;

	/**
	 * @param series MelvaVo DataSet.
	 */
	public DicomHeaderLoader(ViewerSession session, DataSet series, String imageNumber)
	{
		this.session = session;
		this.series = series;
		this.imageNumber = imageNumber;
		
		header = null;
		loading = false;
	}
	
	public DataSet getSeries() {
		return series;
	}

	public String getHeader()
	{
		return header;
	}
	
	public boolean isLoading()
	{
		return loading;
	}
	
	public void fetchHeader()
	{
		header = null;
		loading = true;
		
		Log.trace("Retreiving DICOM header from server <" + session.getHostName() + "> for series " + series.getSeriesInstanceUid() + " image " + imageNumber + " by contacting WaveletServer. Look in /var/log/PACS/WaveletServer.log-" + session.getLogFileSuffix() + ".log for more info");

		DicomObject dicomObject;
		try {
			List suppliers = DicomObjectLoader.getSuppliers(session, series, imageNumber, DicomObjectSupplierListProducerFactory.create());
			// Covers a null list, an empty list and a null first element. Any later suppliers are
			// never consulted.
			if (suppliers == null || suppliers.size() <= 0 || suppliers.get(0) == null) {
				Log.error("Got null or empty DICOM object list for series " + series.getSeriesInstanceUid() + " image " + imageNumber);
				return;
			}
			dicomObject = ((DicomObjectSupplier) suppliers.get(0)).get();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			dicomObject.dumpVRs(out);
			// Decoded with the platform default charset.
			header = new String(out.toByteArray());
			loading = false;
		} catch (Exception e) {
			Log.exception("Error retrieving DICOM Header dump for series " + series.getSeriesInstanceUid()
					+ " image " + imageNumber + ": " + e.getMessage(), e);
		}
	}

}
