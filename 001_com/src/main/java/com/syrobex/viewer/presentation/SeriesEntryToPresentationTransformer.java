/*
 * Turns one entry of the located-series map, a study-series key paired with its series, into an
 * incomplete study presentation. It builds the presentation from that series and the data model
 * stored under the key's series UID.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.Map;

import org.apache.commons.collections.Transformer;

final class SeriesEntryToPresentationTransformer implements Transformer {
	final Map modelsByUid;

	SeriesEntryToPresentationTransformer(Map modelsByUid) {
		this.modelsByUid = modelsByUid;
	}

	@Override
	public Object transform(Object object) {
		Map.Entry entry = (Map.Entry) object;
		StudySeriesKey key = (StudySeriesKey) entry.getKey();
		AbstractSeries series = (AbstractSeries) entry.getValue();

		DataModel seriesDM = (DataModel) this.modelsByUid.get(key.getSeriesUid());

		// Every located series must map to one of the indexed models; a missing one throws
		// IllegalStateException.
		if (seriesDM == null) {
			throw new IllegalStateException("Cannot find series data model for series location" + series);
		}

		return StudyPresentation.createIncomplete(seriesDM, series);
	}
}
