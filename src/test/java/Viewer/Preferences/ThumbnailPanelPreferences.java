package Viewer.Preferences;

import java.text.DateFormat;

/**
 * The thumbnail panel's settings as a new user has them (relevant studies only, vertical list,
 * medium dates, a 150 pixel panel) and the measurement tools' series stickiness, for tests: the
 * viewer's preference tree needs a screen, which a headless run has not.
 */
public class ThumbnailPanelPreferences extends RoamingPreferenceManager
{
	ThumbnailPanelPreferences()
	{
		super(null, null, null, null, null, null, 0, false);
	}

	@Override
	public boolean isShowAllSeriesInThumbnailNavigator()
	{
		return false;
	}

	@Override
	public boolean isShowVerticalThumbnailNavigator()
	{
		return true;
	}

	@Override
	public int getDateFormatStyle()
	{
		return DateFormat.MEDIUM;
	}

	@Override
	public int getThumbnailViewSizePixels()
	{
		return 150;
	}

	@Override
	public String getMeasurementToolStickiness()
	{
		return "Series Stickiness";
	}
}
