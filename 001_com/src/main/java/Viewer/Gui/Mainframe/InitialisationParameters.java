/*
 * The settings used to start a viewer session: server and login URLs, credentials and tokens,
 * locale, target studies and patients, proxy, display, session and close options. setUsername and
 * setCredentials are its two mutators. AbstractInitialisationPerformer passes it to
 * SessionStrategy.create and reads the server URL, the password and the keep-alive flag from it.
 */
package Viewer.Gui.Mainframe;

import java.io.File;
import java.net.URL;
import java.util.List;

public interface InitialisationParameters {

    /**
     * Implicitly public, static and final, like every interface field.
     */
    static final int DEFAULT_PORT = 5022;

    int getPort();

    URL getServerUrl();

    URL getLoginUrl();

    String getApplicationName();

    String getLocale();

    String getPassword();

    void setUsername(String username);

    String getSessionId();

    List getStudyIds();

    List getPatientIds();

    boolean isAutoLogin();

    String getAuthToken();

    boolean isAutomaticProxy();

    LoginDetails getLoginDetails();

    boolean isAutoLogout();

    boolean isRemember();

    String getDatabase();

    int getTimeout();

    List getServers();

    List getLaunchArgs();

    String getHostname();

    String getLanguage();

    boolean isSingleSignOn();

    boolean isReadOnly();

    boolean isKeyImage();

    boolean isPreview();

    boolean isDebug();

    boolean isKeepAlive();

    boolean isUnlockRequired();

    File getConfigFile();

    boolean isMultiMonitor();

    boolean isFullScreen();

    boolean isDemo();

    boolean isOffline();

    boolean isAllowClose();

    boolean isVisible();

    String getTitle();

    boolean isMaximised();

    boolean isCompact();

    String[] getArguments();

    void setCredentials(URL url, String username, String cdKey);

    boolean isSecure();

    boolean isLegacy();

    DefaultInitialisationParameters.CloseOption getCloseOption();
}
