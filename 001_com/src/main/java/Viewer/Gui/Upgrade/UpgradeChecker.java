package Viewer.Gui.Upgrade;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads the upgrade control file at a URL and decides what the running viewer needs: the whole
 * application when it is older than the oldest version that can be upgraded in place, else the
 * core application and the viewer libraries each when older than their latest version.
 */
public class UpgradeChecker
{
	static final String CLIENT_SECTION = "ClinicalViewer";
	static final String LIBRARY_SECTION = "ClinicalViewerLibrary";
	static final String INSTALLER_SECTION = "Java";

	private final UpgradeContext context;
	private final URL url;

	public UpgradeChecker(URL url, UpgradeTask task) throws UpgradeException
	{
		this.url = url;
		this.context = new UpgradeContext(url, null, task);
	}

	public URL getControlFileUrl()
	{
		return url;
	}

	/**
	 * The upgrade script's location; falls back to the control file's when the file names no
	 * script for this platform.
	 */
	public URL getScriptUrl()
	{
		URL scriptUrl = context.getScriptUrl();
		return scriptUrl != null ? scriptUrl : url;
	}

	public boolean hasScriptName()
	{
		return context.hasScriptName();
	}

	public boolean upgradesEntireApplication() throws UpgradeException
	{
		return context.isBelowMinimum(CLIENT_SECTION, currentVersion());
	}

	public boolean upgradesCoreApplication() throws UpgradeException
	{
		return context.isBelowLatest(CLIENT_SECTION, currentVersion());
	}

	public boolean upgradesViewerLibraries() throws UpgradeException
	{
		try
		{
			return context.isBelowLatest(LIBRARY_SECTION, new LibraryVersion());
		}
		catch (VersionException e)
		{
			throw new UpgradeFailureException("Invalid library version", e);
		}
	}

	public boolean isUpgradeAvailable() throws UpgradeException
	{
		return upgradesEntireApplication() || upgradesCoreApplication() || upgradesViewerLibraries();
	}

	public Version getLatestVersion() throws UpgradeException
	{
		return context.getLatestVersion(CLIENT_SECTION);
	}

	public URL getReleaseNotesUrl()
	{
		return context.getReleaseNotesUrl(CLIENT_SECTION);
	}

	/**
	 * Requests the installer when the whole application is replaced, else the client and library
	 * packages that are out of date, then downloads and installs them.
	 */
	public void performUpgrade(UpgradeCallback callback) throws UpgradeException
	{
		context.clearRequests();
		if (upgradesEntireApplication())
		{
			context.addRequest(INSTALLER_SECTION);
		}
		else
		{
			if (upgradesCoreApplication())
			{
				context.addRequest(CLIENT_SECTION);
			}
			if (upgradesViewerLibraries())
			{
				context.addRequest(LIBRARY_SECTION);
			}
		}
		context.performUpgrade(callback);
	}

	/**
	 * The upgrade file of a track: the stable track keeps it beside the base upgrade file, any
	 * other track, say beta, under /MelvaVo-tracks/beta/ on the same server.
	 */
	public static URL deriveTrackUrl(URL baseUrl, String track, String fileName) throws UpgradeException
	{
		try
		{
			if ("stable".equals(track))
			{
				return new URL(baseUrl, fileName);
			}
			return new URL(baseUrl, "/MelvaVo-tracks/" + track + "/" + fileName);
		}
		catch (MalformedURLException e)
		{
			throw new UpgradeException("Cannot build the upgrade URL of track " + track + " from " + baseUrl, e);
		}
	}

	static Version currentVersion() throws UpgradeException
	{
		try
		{
			return new ClientVersion();
		}
		catch (VersionException e)
		{
			throw new UpgradeFailureException("Invalid viewer version", e);
		}
	}
}
