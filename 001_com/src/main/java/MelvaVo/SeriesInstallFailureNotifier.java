/*
 * Runnable that logs a localized failed-install message naming one series to the central error
 * reporter for the latest session.
 */
package MelvaVo;

import java.text.MessageFormat;

import Viewer.Session.SessionManager;

final class SeriesInstallFailureNotifier implements Runnable
{
	final String seriesName;

	SeriesInstallFailureNotifier(String seriesName)
	{
		this.seriesName = seriesName;
	}

	public void run()
	{
		CentralErrorReporter.getInstance().logMessage(SessionManager.getInstance().getLatestSession(), MessageFormat.format(ViewerLocalization.getLocalizedString("SeriesSetManager.FailedToInstallFilesInSeries.Error.Message"), seriesName));
	}
}
