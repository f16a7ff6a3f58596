/*
 * Decides whether the Convergent Fusion module can be installed or upgraded from the session's
 * server, performs that upgrade, and tracks whether the module is usable. create builds the
 * manager, and initialize reads three versions: the feature version of the running release, the
 * installed module version, and the latest version in the server's descriptor for the current
 * track. Versions count as compatible when their major numbers match, and an unknown feature or
 * installed version is treated as compatible. checkAndUpgrade may fall back once to the last track
 * configured under upgradeTracks, and updateEnabledState turns the loaded versions into the
 * enabled flag.
 */
package com.syrobex.viewer.convergent;

import Viewer.Gui.Upgrade.UpgradeChecker;
import Viewer.Gui.Upgrade.UpgradeContext;
import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.UpgradeFailureException;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Assists in checking, downloading, and installing a fusion upgrade.
 */
class FusionUpgradeManager {

	private static final String UPGRADE_FILE_NAME = "ConvergentFusion.upgrade";
	public static final String PRODUCT_NAME = "ConvergentFusion";
	private static final String UPGRADE_URL_PATH = "/MelvaVo/" +  UPGRADE_FILE_NAME;

	private final ViewerSession session;
	private final String APP_NAME = "MelvaVo";
	private final String UPGRADE_TRACKS_KEY ="upgradeTracks";
	private final String EVALUATION_TRACK = "evaluation";

	/**
	 * Volatile, so a value written by one thread is seen by isEnabled callers on another; it stays
	 * false until updateEnabledState finds an installed compatible module.
	 */
	private volatile boolean enabled = false;

	private UpgradeContext upgrader;
	private Version installedFeatureVersion;
	private Version installedVersion;
	private Version availableVersion;
	/**
	 * Starts from the track stored in system preferences; tryNextTrack may replace it with the
	 * last configured track.
	 */
	private String track = SystemPreferenceStore.getInstance().getUpgradeTrack();


	/**
	 * The constructor is private, so every instance goes through initialize, which loads the
	 * versions and starts the refresh task.
	 */
	static FusionUpgradeManager create(ViewerSession session) {
		FusionUpgradeManager manager = new FusionUpgradeManager(session);
		manager.initialize();
		return manager;
	}

	private FusionUpgradeManager(ViewerSession session) {
		this.session = session;
	}

	boolean isEnabled() {
		return enabled;
	}
	
	private void initialize() {
		loadFeatureVersion();
		
		loadInstalledVersion();

		loadAvailableVersion();

		// The three versions must be loaded first, because the compatibility passed here is
		// computed from them.
		runInstallOrUpgrade(isFeatureCompatible());
	}

	private void loadFeatureVersion() {
		try {
			installedFeatureVersion = ConvergentVersion.forCurrentRelease();
		} catch (VersionException ex) {
			FusionLogger.logException("Unable to determine Convergent PET/CT Fusion MelvaVo " +
					"feature version. Installation/upgrade logic will be disabled.", ex);
			// A null feature version makes checkAndUpgrade return at once and makes
			// updateEnabledState disable the module.
			installedFeatureVersion = null;
		}
	}

	private void loadInstalledVersion() {
		// Reset first so that a failed read, for instance after an upgrade, leaves null (not
		// installed) rather than the previous version.
		installedVersion = null;
		try {
			installedVersion = ConvergentVersion.readInstalled();
		} catch (VersionException ex) {
		    FusionLogger.logException("Unable to determine current installed version. Will assume that the application is not installed.", ex);
		}
	}

	private void loadAvailableVersion() {
		try {
			// The descriptor is looked for under /MelvaVo/ on the session's server, then
			// resolved per track.
			URL baseURL = buildUpgradeUrl(session.getBaseUrl());
			// The context gets the per-track descriptor URL, the base URL and a new
			// ConvergentUpgradeHandler, which performs the file installation.
			upgrader = new UpgradeContext(
					  UpgradeChecker.deriveTrackUrl(baseURL, track, UPGRADE_FILE_NAME)
					, baseURL
					, new ConvergentUpgradeHandler());
			availableVersion = upgrader.getLatestVersion(PRODUCT_NAME);
		}catch (UpgradeFailureException ex) {
			FusionLogger.logWarning("Unable to determine upgrade information from upgrade file: " + ex.toString());
			availableVersion = null;
		} catch (UpgradeException ex) {
			FusionLogger.logWarning("Could not find the Convergent Fusion upgrade file; installation or upgrade of the Convergent PET/CT Fusion module will not be available.");
			availableVersion = null;
		}
	}

	private URL buildUpgradeUrl(URL _serverUrl) throws UpgradeException {
		try {
			return new URL(_serverUrl, UPGRADE_URL_PATH);

		} catch (MalformedURLException ex) {
			throw new UpgradeException(
					"Unable to determine Convergent Fusion stable track upgrade URL", ex);
		}
	}



	// feature version is null when it cannot be determined, and in this case
	// we must assume it is compatible
	private boolean isFeatureCompatible() {
		if (installedFeatureVersion == null) {
			return true;
		}
		return isInstalledCompatible();
	}
	
	// installed version is null when Fusion is not installed
	private boolean isInstalledCompatible() {
		if (installedVersion == null) {
			return true;
		}
		// Example: feature version 5.1 is compatible with installed 5.3 but not with installed
		// 6.0.
		return versionsMatch(installedFeatureVersion, installedVersion);
	}
	
	private boolean logUpgradeAvailability(boolean _isInstallation) {
		String action = _isInstallation ? "installation" : "upgrade";

		// Reached only after isUpgradeAvailable has checked that availableVersion is non-null.
		if (!versionsMatch(installedFeatureVersion, availableVersion)) {
			FusionLogger.logWarning("An " + action
					+ " file is available from the server under " + track 
					+ " upgrade track, but it is incompatible with the version of the integration of the running MelvaVo. "
					+ " Server version = " + availableVersion + "; MelvaVo feature version = "
					+ installedFeatureVersion);

			return false;
		}
		
		FusionLogger.logInfo("An " + action + " file is available from the server, version = "
				+ availableVersion);

		return true;
	}

	private boolean versionsMatch(Version _v1, Version _v2) {
		// Only major numbers are compared; minor and later parts are ignored.
		return _v1.getMajor() == _v2.getMajor();
	}

	private void runInstallOrUpgrade(boolean _featureCompatible) {
		Runnable refreshTask = new RefreshTask(this);
		
		// When the running release and the installed module disagree, the task runs on the calling
		// thread before create returns; otherwise it is handed to the shared thread cache and
		// create returns at once.
		if (!_featureCompatible) {
			refreshTask.run();
			return;
		}
		
		CallableUtilities.getUnderlyingThreadCache().execute(refreshTask);
	}

	final void checkAndUpgrade() {
		try {
		    if (installedFeatureVersion == null) {
		    	return;
		    }
		    
			boolean upgradeAvailable = false;
			try {
				upgradeAvailable = isUpgradeAvailable();
			} catch (UpgradeException ex) {
			    FusionLogger.logException("Unable to determine if there is an upgrade available on the server.", ex);
			}
	
			if (upgradeAvailable) {
				FusionLogger.logInfo("Upgrade available, version: " + availableVersion);
				try {
					upgrader.addRequest(PRODUCT_NAME);
					upgrader.performUpgrade(UpgradeContext.NULL_LISTENER);
				} catch (UpgradeException ex) {
				    FusionLogger.logException("Error occurred during installation", ex);
				}
	
				// The installed version is re-read even if the upgrade threw, so the field
				// reflects whatever ended up on disk.
				loadInstalledVersion();
			}
		} catch (Exception any) {
			FusionLogger.logException("Error occurred while checking or performing upgrade", any);
		}
	}

	// Is either an installation or an upgrade available.
	private boolean isUpgradeAvailable() throws UpgradeException {
		// Non-Windows platforms never get an install, whatever the server offers.
		if (!PlatformUtilities.isWindows()) {
			FusionLogger.logInfo("Not running Windows: no installation/upgrade available.");
			return false;
		}

		if (availableVersion == null) {
			FusionLogger.logInfo("No installation/upgrade available from + " + track + " upgrade track on this PACS server.");
			return tryNextTrack();
		}

		if (!upgrader.isPlatformSupported()) {
			FusionLogger.logInfo("No installation/upgrade available from this PACS server for the current platform ("
					+ PlatformUtilities.getCurrentPlatform() + " ).");
			return false;
		}
		
		if (installedVersion == null) {
			FusionLogger.logInfo("Fusion module is not installed on this workstation.");

			if (!logUpgradeAvailability(true)) {
				return tryNextTrack();
			}

			return true;
		}

		FusionLogger.logInfo("Fusion module is installed on this workstation, version = "
				+ installedVersion);
		// An upgrade is offered only when the server version is strictly newer; an equal or older
		// one falls through to the next track.
		if (installedVersion.compareTo(availableVersion) < 0) {
			if (!logUpgradeAvailability(false)) {
				return tryNextTrack();
			}

			return true;
		}

		FusionLogger.logInfo("Currently installed version (" + installedVersion
				+ ") is the same or newer than version available from "
				+ track + " upgrade track on this PACS server ("
				+ availableVersion + ").");
		return tryNextTrack();
	}

	/**
	 * Switches to the last entry in upgradeTracks and reruns the whole check; after the switch,
	 * track equals that entry, so the nested call's fallback ends in the else branch. Example:
	 * with upgradeTracks = stable,evaluation and preference track stable, evaluation is tried
	 * second; with preference evaluation, nothing more is tried.
	 */
	private boolean tryNextTrack() throws UpgradeException {
		String lastTrack = getUpgradeTrack();
		if (!track.equalsIgnoreCase(lastTrack)) {
			track = lastTrack;
			FusionLogger.logInfo("Looking for compatible version from " + track 
					+ " track (the last track configured in [MelvaVo.cfg:upgradeTracks])... ");
			loadAvailableVersion();
			return isUpgradeAvailable();
		} else {
			FusionLogger.logInfo("Already looked at the latest track, " + track 
					+ ", (the last track configured in [MelvaVo.cfg:upgradeTracks]), will not look further.");
			return false;
		}
	}

	/**
	 * enabled becomes true only when the feature version is known, it is compatible with the
	 * installed module, and a module is installed.
	 */
	final void updateEnabledState() {
		boolean featureCompatible =  isFeatureCompatible();
		if (installedFeatureVersion == null) {
			FusionLogger.logWarning("Unable to verify if the application is installed.  " +
			"Assuming it is not.");
			enabled = false;
		} else if (!featureCompatible) {
			FusionLogger.logWarning("This version of MelvaVo is not compatible with the " +
			"installed version of the fusion module.  The fusion application will be disabled.");
			enabled = false;
		} else {
			enabled = installedVersion != null;
			FusionLogger.logInfo("Fusion module installed? " + enabled);
			if (enabled) {
				FusionLogger.logInfo("Fusion module version = " + installedVersion);
			}
		}
	}	
	
	/**
	 * Falls back to evaluation when there is no control file or no upgradeTracks entry; otherwise
	 * the last comma-separated value is returned.
	 */
	public String getUpgradeTrack() {
		ControlFile cf = session.getControlFile();
		if (cf == null) {
			return EVALUATION_TRACK;
		}		
		
		List l = cf.GetValueArray(APP_NAME, UPGRADE_TRACKS_KEY, ",");
		if (l == null) {
			return EVALUATION_TRACK;
		}
		
		return (String)l.get(l.size() - 1); 
	}
}
