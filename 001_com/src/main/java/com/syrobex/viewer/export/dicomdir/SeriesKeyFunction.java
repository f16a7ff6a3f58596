/*
 * Guava function that maps a series to its series instance UID; DicomDirBuilder uses it to key its
 * input series.
 */
package com.syrobex.viewer.export.dicomdir;

import com.google.common.base.Function;
import com.syrobex.viewer.datasource.AbstractSeries;

class SeriesKeyFunction implements Function {

	final DicomDirBuilder owner;

	SeriesKeyFunction(final DicomDirBuilder owner) {
		this.owner = owner;
	}

	public String getKey(final AbstractSeries input) {
		return input.getSeriesInstanceUid();
	}

	@Override
	public Object apply(final Object input) {
		return getKey((AbstractSeries) input);
	}

}
