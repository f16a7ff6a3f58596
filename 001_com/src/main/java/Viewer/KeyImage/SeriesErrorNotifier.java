/*
 * Runs on the event queue and logs a message through the central error reporter for the builder's
 * session. The message names the key image series, the referenced series that failed and the
 * localized error text.
 */
package Viewer.KeyImage;

import MelvaVo.CentralErrorReporter;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

import java.text.MessageFormat;

class SeriesErrorNotifier implements Runnable
{
	final String seriesInstanceUid;
	final String referencedSeriesUid;
	final LocalizedMessage error;
	final KeyImageSeriesBuilder builder;
	
	SeriesErrorNotifier(KeyImageSeriesBuilder builder,
		String seriesInstanceUid, String referencedSeriesUid, LocalizedMessage error)
	{
		this.builder = builder;
		this.seriesInstanceUid = seriesInstanceUid;
		this.referencedSeriesUid = referencedSeriesUid;
		this.error = error;
	}
	
	@Override
	public void run()
	{
		// {0} is the key image series UID, {1} the referenced series UID and {2} the localized
		// error.
		String format = "Error loading key image series {0}. Could not load referenced series {1}: {2}";
		String msg = MessageFormat.format(format, seriesInstanceUid, referencedSeriesUid,
			error.getLocalizedMessage());
		CentralErrorReporter.getInstance().logMessage(builder.session, msg);
	}
}
