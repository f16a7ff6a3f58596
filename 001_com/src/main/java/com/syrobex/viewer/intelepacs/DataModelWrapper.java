package com.syrobex.viewer.intelepacs;

import MelvaVo.PacsSeriesLocation;

import com.syrobex.datamodels.DataModel;

/**
 * A class that associates a pacs series location and a datamodel
 **/
public class DataModelWrapper extends PacsSeriesLocation {

	private final DataModel dataModel;

	public DataModelWrapper(PacsSeriesLocation sLoc, DataModel dataModel) {
		// Copies series UID, host, availability and data source from the given location, so later
		// changes to sLoc are not seen here.
		super(sLoc.getSeriesInstanceUid(), sLoc.getHostName(), sLoc.getAvailability());
		setDataSource(sLoc.getDataSource());
		this.dataModel = dataModel;
	}

	public DataModel getDataModel() {
		return dataModel;
	}
}
