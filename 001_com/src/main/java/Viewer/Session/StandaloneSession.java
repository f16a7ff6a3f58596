/*
 * Configures a session that runs without a server: server use and online mode are turned off, and
 * the launcher points at a standalone config file. A default search form and a login user are
 * added when none exist. Applying a launcher makes sure DICOM storage has an AE title and default
 * URL, asking the user through a dialog the first time, and then saves the workstation
 * preferences. The session always reports itself offline and has no data source.
 */
package Viewer.Session;

import MelvaVo.DefaultSearchFormConfig;
import MelvaVo.UserLoader;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.LoadSessionHandler;
import Viewer.Gui.Mainframe.SessionListener;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.LoginFrame;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;

import javax.swing.SwingUtilities;

public class StandaloneSession extends SessionStrategy {

  static final String STANDALONE_MODE = "standalone";
  public static final String VENDOR_URL = "https://www.acme.example";
  private static final String CONFIG_FILE_NAME = "MelvaVoStandalone.cfg";
  private static final String CONFIG_DIR = "Configuration/";

  StandaloneSession(InitialisationParameters wrapper) {
    super(wrapper);
  }

  @Override
  public void configureSession(ViewerSession session, boolean isStartup, boolean isHidden) {
    session.setUsername(mainframe.getLocale());
    URL configUrl = getConfigUrl(mainframe);
    applyStandaloneSettings(session, STANDALONE_MODE, configUrl);
    // This is set after applyStandaloneSettings, which clears the upgrade URL, so this value is
    // the one that stays.
    URL upgradeUrl = getUpgradeUrl();
    session.setUpgradeUrl(upgradeUrl);
    // Without a server URL there is no config URL, so the launcher URL is derived from the upgrade
    // URL instead.
    if (configUrl == null) {
      session.setLauncherUrl(StandaloneSessionStrategy.getConfigFileUrl(upgradeUrl));
    }
    if(session.getSearchConfig() == null) {
      session.setSearchConfig(new DefaultSearchFormConfig(session.getUsername()), Collections.EMPTY_LIST);
    }
    
    session.setUser(UserLoader.createLoginUser(session.getUsername()));
  }

  /**
   * Resolves the config file under the Configuration directory of the server URL. A path ending in
   * /app/ gives /app/Configuration/MelvaVoStandalone.cfg, while /app without the trailing slash
   * gives /Configuration/MelvaVoStandalone.cfg.
   */
  static URL getConfigUrl(InitialisationParameters wrapper) {
    URL baseUrl = wrapper.getServerUrl();
    if (baseUrl == null) {
      return null;
    }

    try {
      URL configDir = new URL(baseUrl, CONFIG_DIR);
      return new URL(configDir, CONFIG_FILE_NAME);
    } catch (MalformedURLException e) {
      throw new IllegalStateException("Can't create a URL: " + e);
    }
  }

  private static URL getUpgradeUrl() {
    try {
      URL base = new URL(VENDOR_URL);
      // The leading slash replaces the whole path of the base URL with /MelvaVo/MelvaVo.upgrade.
      return new URL(base, "/MelvaVo/MelvaVo.upgrade");
    } catch (MalformedURLException e) {
      Log.exception("Invalid standalone upgrade URL", e);
      return null;
    }
  }

  static void applyStandaloneSettings(ViewerSession session, String username, URL configUrl) {
    // An existing username is kept; the given one only fills a blank username.
    if (StringCheck.isStringBlank(session.getUsername())) {
      session.setUsername(username);
    }
    // No authentication: the session does not use the server.
    session.setServerEnabled(false);
    session.setUpgradeUrl((URL)null);
    session.setOnline(false);
    session.setLauncherUrl(configUrl);
  }

  @Override
  public void applyLauncher(ViewerSession session, ServerBookmark bookmark) {
    configureDicomStorage(session);
  }

  private static void configureDicomStorage(ViewerSession session) {
    WorkstationPreferences prefs = WorkstationPreferences.getInstance();
    // A blank AE title means storage was never set up, so the user is asked and the default URL is
    // set; otherwise only a blank default URL is filled.
    if(!isDicomStorageConfigured()) {
      configureDicomQuery(session);      
      prefs.setDefaultUrl("https://203.0.113.10:24187");
    } else if(StringCheck.isStringBlank(prefs.getDefaultUrl())) {
      prefs.setDefaultUrl("https://203.0.113.10:24187");
    }
    
    // Checked again because the dialog may have left the AE title blank. The local host name is
    // then used, and if it cannot be resolved the title stays blank.
    if (!isDicomStorageConfigured()) {
      setLocalHostName(prefs);
    }
    refreshDicomStorage(prefs);
    SystemPreferenceStore.getInstance().getLauncherPreferences().setLastUsername(session.getUsername());
  }

  private static boolean isDicomStorageConfigured() {
    return !StringCheck.isStringBlank(WorkstationPreferences.getInstance().getAeTitle());
  }

  private static void configureDicomQuery(ViewerSession session) {
    DicomConfigDialogTask task = new DicomConfigDialogTask(session);
    try {
      // invokeAndWait blocks until the dialog task finishes on the event thread, and it throws if
      // called from the event thread itself.
      SwingUtilities.invokeAndWait(task);
    } catch (InterruptedException e) {
      Log.exception("Cannot configure Dicom query parameters", e);
    } catch (InvocationTargetException e) {
      Log.exception("Cannot configure Dicom query parameters", e);
    }
  }
  
  private static void setLocalHostName(WorkstationPreferences prefs) {
    try {
      prefs.setAeTitle(InetAddress.getLocalHost().getHostName());
    } catch (UnknownHostException e) {
      // use the default
    }
  }
  
  private static void refreshDicomStorage(WorkstationPreferences prefs) {
    try {
      // Save failures are ignored, and the last username is still recorded afterwards.
      prefs.save();
    } catch (Exception e) {
      // ignore failures writing preferences
    }
  }

  @Override
  public boolean isOffline() {
    return true;
  }

  @Override
  public SessionListener createFrame(InitialisationParameters wrapper) {
    // Parameters whose identifiers allow direct loading get a LoadSessionHandler; all others get a
    // LoadRequestDispatcher.
    return LoadSessionHandler.canLoadByIdentifiers(wrapper) ? new LoadSessionHandler(wrapper) : new LoadRequestDispatcher(wrapper);
  }

  @Override
  public LoginWindowView createLauncherConfig() {
    return new LoginFrame(mainframe.getServerUrl(), mainframe.getLocale(), true);
  }

  @Override
  public DataSource getDataSource(ViewerSession session) {
    return null;
  }

  public static URL getViewerJarUrl() {
    URL storageUrl = null;
    String jarUrlString = null;
    try {
      storageUrl = DicomStorageUtils.getInstallDir().toURL();
      // The install directory URL is expected to end in a slash, so file:/opt/viewer/ becomes
      // jar:file:/opt/viewer/Viewer.jar!/.
      jarUrlString = "jar:" + storageUrl + "Viewer.jar!/";
      return new URL(jarUrlString);
    } catch (MalformedURLException e) {
      Log.exception("Cannot create url for standalone", e);
      return null;
    }
  }
}
