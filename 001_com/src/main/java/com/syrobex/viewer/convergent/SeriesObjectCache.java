/*
 * Caches one DicomObjectSupplier per series UID, so a series header is fetched from its data
 * source once and then reused, for example by SeriesUtils.isAxialSeries. The map is concurrent,
 * and entries can be dropped for one study or all at once.
 */
package com.syrobex.viewer.convergent;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SeriesObjectCache {
	
	private Map<String, DicomObjectSupplier> suppliersBySeriesUid = Maps.newConcurrentMap();
	private final ViewerSession session;
	
	SeriesObjectCache(ViewerSession session) {
		this.session = session;
	}

	public void clear() {
		suppliersBySeriesUid.clear();
	}

	void removeSeries(String studyInstanceUid) {
		// Each cached supplier is asked for its object so that element 425 can be compared with
		// the study UID. The concurrent map allows entries to be removed while its values are
		// iterated.
		for (DicomObjectSupplier supplier : suppliersBySeriesUid.values()) {
			DicomObject dicomObject = supplier.get();
			if (studyInstanceUid.equals((String) dicomObject.get(425))) {
				// 426: Series Instance UID, the key of the cache
				String seriesUid = (String) dicomObject.get(426);
				suppliersBySeriesUid.remove(seriesUid);
			}
		}
	}
	
	DicomObject getDicomObject(ImageDataset dataset) throws DicomException, IOException {
		String seriesUid = dataset.getSeriesHeader().getSeriesInstanceUid();
		// On a hit, the cached supplier's get is called again. On a miss, suppliers are fetched by
		// the SOP instance UID of the dataset's id3 image and only the first is kept; an empty or
		// null result is not cached and returns null.
		if (suppliersBySeriesUid.containsKey(seriesUid)) {
			return suppliersBySeriesUid.get(seriesUid).get();
		}
		ImageId id3 = dataset.getImageId3();
		String imageSopInstanceUid = dataset.getSeriesHeader().getImageSopInstanceUid(id3);
		List<DicomObjectSupplier> suppliers = DicomObjectLoader.fetchSuppliers(session, dataset.getSeries().getDataSource(),
				imageSopInstanceUid);
		if (suppliers == null || suppliers.isEmpty()) {
			return null;
		} else {
			DicomObjectSupplier supplier = suppliers.get(0);
			DicomObject dicomObject = suppliers.get(0).get();
			suppliersBySeriesUid.put(seriesUid, supplier);
			return dicomObject;
		}
	}
}
