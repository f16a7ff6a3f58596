package Viewer.Preferences;

import java.text.DateFormat;

/**
 * The thumbnail navigator's settings as a new user has them (relevant studies only, vertical list,
 * medium dates), for tests: the viewer's preference tree needs a screen, which a headless run has not.
 */
public class NavigatorPreferences extends RoamingPreferenceManager
{
	NavigatorPreferences()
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
}
