/*
 * Volume data source; the client session runs loadSeries on a pooled thread.
 */
package com.syrobex.volumerendering.service.lib;

public interface VolumeDataSource {
	public void loadSeries(VolumeDataConsumer volumeDataConsumer) throws VolumeDataSourceException;
	public void cancelLoad(String seriesInstanceUID);
}
