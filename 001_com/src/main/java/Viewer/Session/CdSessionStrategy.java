/*
 * Session strategy for a standalone viewer that needs no login, with preferences applied under the
 * fixed "cduser" name. configureSession fills in settings, search configuration, user and help
 * menu entries. applyLauncher then rewrites the mammography overlay layout. Data comes from a
 * DICOMDIR source built on the frame's config file, and login, licence and offline queries all
 * answer false.
 */
package Viewer.Session;

import MelvaVo.LayoutProtocolPreferences;
import MelvaVo.SearchDataSourceFile;
import MelvaVo.UserLoader;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.SessionListener;
import Viewer.Handler.UrlEntry;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.export.dicomdir.DicomDirSourceFactory;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CdSessionStrategy
extends SessionStrategy
{
	public static final String CD_USER = "cduser";
	public static final String CONFIG_DIR = "config/";
	private static final String DOCUMENTATION_DIR = "Documentation";
	private static final String CUSTOM_HELP_PATH = "Documentation" + File.separator + "cdhelp.cfg";

	public CdSessionStrategy(InitialisationParameters parameters)
	{
		super(parameters);
	}

	@Override
	public void configureSession(ViewerSession session, boolean dataSourceMenuVisible, boolean fullScreenVisible)
	{
		// The session's username here is taken from the frame's locale; later steps, the search
		// file and the thumbnail user, read it back through getUsername.
		session.setUsername(mainframe.getLocale());
		// getConfigUrl returns null when the frame has no server URL, so the standalone settings
		// may receive no remote config location.
		StandaloneSession.applyStandaloneSettings(session, "cduser", getConfigUrl());
		// A search configuration set by applyStandaloneSettings is kept; only when none exists is
		// a file-based one built on the frame's config file, with an empty extra list.
		if (session.getSearchConfig() == null)
		{
			session.setSearchConfig(new SearchDataSourceFile(session.getUsername(), mainframe.getConfigFile()), Collections.EMPTY_LIST);
		}
		session.setUser(UserLoader.createThumbnailUser(session.getUsername()));
		// The help entries are wrapped unmodifiable, so code reading the session items cannot add
		// to or remove from them.
		session.setSessionItems(Collections.unmodifiableList(loadCustomHelp()));
	}

	private void configureOverlays(ViewerSession session)
	{
		RoamingPreferenceManager prefs = session.getPreferences();
		// Without roaming preferences there is nowhere to store overlay items, so the layout is
		// left as is.
		if (prefs == null) return;

		// Each call replaces the items of one named MG overlay corner with the listed descriptors,
		// in display order, each looked up by its dictionary description.
		LayoutProtocolPreferences.updateOverlayItems(
			prefs, LogicalModality.MG, "Overlay Top Right", Arrays.asList(new OverlayDescriptor[] {
				OverlayRegistry.getByName(DDict.getDescription(85)),
				OverlayRegistry.getByName(DDict.getDescription(64)),
				OverlayRegistry.getByName(DDict.getDescription(147)),
				OverlayRegistry.getByName(DDict.getDescription(148)),
				OverlayRegistry.getByName(DDict.getDescription(102)),
				OverlayRegistry.getByName(DDict.getDescription(229)),
				OverlayRegistry.getByName(DDict.getDescription(1277)),
				OverlayRegistry.getByName(DDict.getDescription(94)) }));

		LayoutProtocolPreferences.updateOverlayItems(
			prefs, LogicalModality.MG, "Overlay Top Left", Arrays.asList(new OverlayDescriptor[] {
				OverlayRegistry.seriesDateTime,
				OverlayRegistry.getByName(DDict.getDescription(443)),
				OverlayRegistry.getByName(DDict.getDescription(381)),
				OverlayRegistry.getByName(DDict.getDescription(300)),
				OverlayRegistry.getByName(DDict.getDescription(298)),
				OverlayRegistry.getByName(DDict.getDescription(299)),
				OverlayRegistry.getByName(DDict.getDescription(1263)),
				OverlayRegistry.getByName(DDict.getDescription(1301)) }));

		LayoutProtocolPreferences.updateOverlayItems(
			prefs, LogicalModality.MG, "Overlay Lower Right", Arrays.asList(new OverlayDescriptor[] {
				OverlayRegistry.getByName(DDict.getDescription(86)) }));
	}

	/**
	 * Builds help menu entries from Documentation/cdhelp.cfg in the install directory, one
	 * "label=value" entry per line, and returns an empty list when that file is absent.
	 */
	private List loadCustomHelp()
	{
		File installDir = DicomStorageUtils.getInstallDir();
		File cfgFile = new File(installDir, CUSTOM_HELP_PATH);
		if (!cfgFile.exists())
		{
			Log.trace("Custom help file not found:" + cfgFile.getAbsolutePath());
			return Collections.EMPTY_LIST;
		}

		List result = new ArrayList();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(cfgFile)));
			for (String line; (line = reader.readLine()) != null; )
			{
				// The limit of 2 splits only at the first '=', so a value may itself contain '=';
				// a line with no '=' gives one part, and a blank line also lands in the warning
				// branch.
				String[] parts = line.trim().split("=", 2);
				if (parts.length != 2)
				{
					Log.warning("Custom help: invalid entry: " + line);
				}
				else
				{
					String label = parts[0].trim();
					String value = parts[1].trim();
					// A value containing "://" is treated as a URL; otherwise, for example "Manual
					// = guide.pdf", it names a file under Documentation, here
					// installDir/Documentation/guide.pdf.
					if (value.indexOf("://") != -1)
					{
						// A MalformedURLException is an IOException, so one bad URL ends reading
						// at the catch below, and the entries collected before it are still
						// returned.
						result.add(new UrlEntry(label, new URL(value)));
					}
					else
					{
						File documentationDir = new File(installDir, "Documentation");
						File helpDoc = new File(documentationDir, value);
						if (!helpDoc.exists())
						{
							Log.warning("Custom help: invalid entry: " + line);
						}
						else
						{
							result.add(new UrlEntry(label, helpDoc.toURL()));
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			// Read errors are logged rather than thrown, so the session still gets whatever
			// entries were parsed.
			Log.exception("Unable to read custom help config file", e);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e) {}
		}
		return result;
	}

	private URL getConfigUrl()
	{
		URL server = mainframe.getServerUrl();
		if (server == null)
		{
			return null;
		}
		try
		{
			// Resolves to <server>/config/MelvaVo.cfg; a server URL without a trailing slash
			// loses its last path segment.
			URL configDir = new URL(server, "config/");
			return new URL(configDir, "MelvaVo.cfg");
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException("Can't create a URL: " + e);
		}
	}

	@Override
	public void applyLauncher(ViewerSession session, ServerBookmark bookmark) {
		configureOverlays(session);
	}

	@Override
	public boolean isLicenseValid()
	{
		return false;
	}

	@Override
	public boolean isOffline()
	{
		return false;
	}

	@Override
	public SessionListener createFrame(InitialisationParameters parameters)
	{
		return new LoadRequestDispatcher(parameters);
	}

	@Override
	public boolean shouldShowLicenseDialog()
	{
		return false;
	}

	@Override
	public boolean needsLogin()
	{
		return false;
	}

	@Override
	public LoginWindowView createLauncherConfig()
	{
		// needsLogin answers false, so callers are not expected to ask this strategy for a login
		// window.
		throw new IllegalStateException("With this strategy login is not enabled");
	}

	@Override
	public DataSource getDataSource(ViewerSession session)
	{
		// A new DICOMDIR-based source is created on each call, built from the frame's config file.
		return DicomDirSourceFactory.create(mainframe.getConfigFile());
	}
}
