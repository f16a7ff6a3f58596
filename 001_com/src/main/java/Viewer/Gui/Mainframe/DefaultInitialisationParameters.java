/*
 * Holds the viewer's launch options as plain fields, filled through setters and read back through
 * the InitialisationParameters getters. Several setters share a field with another option.
 * setUsername writes password, setFileBased offline, setUpgradeUrl loginUrl, setStudyUid title,
 * setStandalone maximised, setWorklistEnabled allowClose and setDirectDrawEnabled compact.
 * setServerUrl and setLoginUrl each derive the other URL. applyDefaults, which setCredentials also
 * runs, fills database, timeout and autoLogout from the server URL.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.net.UrlUtilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import Viewer.Util.Log;
import java.util.HashMap;
import java.util.Map;

public class DefaultInitialisationParameters implements InitialisationParameters {
   /**
    * isVisible is true only when the password field holds exactly this value.
    */
   private static final String NO_SESSION_MARKER = "_noSession";

   private String locale = null;
   private String password = null;
   private String sessionId = null;
   private URL serverUrl = null;
   private URL loginUrl = null;
   private boolean verbose = false;
   private boolean silentLogin = false;
   private boolean debugEnabled = false;
   private boolean autoLogout = false;
   private boolean remember = false;
   private String database = null;
   /**
    * 0 until setTimeout, or until applyDatabaseDefaults derives the database from the server URL.
    */
   private int timeout = 0;
   private final List servers = new ArrayList();
   private String hostname = null;
   private String language = null;
   private boolean singleSignOn = false;
   private boolean readOnly = false;
   private boolean keyImage = false;
   private boolean preview = false;
   private boolean keepAlive = false;
   private File configFile = null;
   private boolean multiMonitor = false;
   private boolean fullScreen = false;
   private boolean demo = false;
   private boolean unlockRequired = false;
   private boolean autoLogin = false;
   private String authToken = null;
   private boolean automaticProxy = false;
   private LoginDetails loginDetails = null;
   private boolean maximised = false;
   private String title = null;
   private boolean offline = false;
   private boolean compact = false;
   /**
    * Starts true; setAllowClose and setWorklistEnabled both write it.
    */
   private boolean allowClose = true;
   private List launchArgs = null;
   /**
    * -1 until setPort is called.
    */
   private int port = -1;
   private boolean legacy = false;
   private boolean secure = false;
   /**
    * Prompt unless setCloseOption finds a known code.
    */
   private CloseOption closeOption = CloseOption.Prompt;
   private boolean extraFlag = false;
   private boolean debug = false;
   private boolean helpRequested = false;
   private boolean versionRequested = false;
   private boolean queryActiveUsers = false;
   private String queryActiveUsersFilter = null;
   private boolean frameKeyword = false;
   private boolean close = false;
   private boolean closeAll = false;
   private boolean shutdown = false;
   private boolean threadDump = false;
   /**
    * -1 until setAuthenticationKey is called.
    */
   private int authenticationKey = -1;
   private String applicationName = null;

   /**
    * Only appended to; getStudyIds hands out a read-only view.
    */
   private final ArrayList studyIds = new ArrayList();
   private final List patientIds = new ArrayList();
   /**
    * Number of entries in arguments that hasArgumentsRemaining treats as consumed.
    */
   private int ignoredArgumentCount = 0;
   /**
    * Null until setArguments; hasArgumentsRemaining needs it set.
    */
   private String[] arguments;

   DefaultInitialisationParameters() {
   }

   /**
    * Returns a bare file: URL, or null if construction fails; applyDefaults uses it for keep-alive
    * launches without a server URL.
    */
   private static URL createFileUrl() {
      try {
         return new URL("file:");
      } catch (MalformedURLException e) {
         Log.exception("Failed to construct URL [file:]", e);
         return null;
      }
   }

   /**
    * Both helpers read serverUrl before it may be replaced with file:, so a keep-alive launch
    * without a server URL gets no database or autoLogout from that replacement.
    */
   void applyDefaults() {
      applyDatabaseDefaults();
      updateSslOption();

      if (this.keepAlive && this.serverUrl == null) {
         this.serverUrl = createFileUrl();
      }

      // An empty study list is only traced, not rejected.
      if (this.studyIds.isEmpty()) {
         Log.trace("Invoking MelvaVo with no series parameters");
      }

   }

   /**
    * autoLogout takes UrlUtilities.isSecureHttp of the server URL; with no server URL it stays as
    * it was.
    */
   private void updateSslOption() {
      if (this.serverUrl == null) {
         Log.trace("InitialisationParameters: Base URL not provided: cannot determine SSL option.");
      } else {
         this.autoLogout = UrlUtilities.isSecureHttp(this.serverUrl);
      }
   }

   /**
    * An explicit database is kept. Only when none is set does it take the server host, with
    * timeout 5022; for example, a server host pacs01 gives database pacs01.
    */
   private void applyDatabaseDefaults() {
      if (this.serverUrl == null)
         Log.trace("InitialisationParameters: Base URL not provided: cannot determine proxy host/port options.");
      else {
         if (this.database == null) {
            this.database = this.serverUrl.getHost();
            this.timeout = 5022;
         }
      }
   }

   /**
    * Keeps the given array itself; getArguments returns the same array.
    */
   public void setArguments(String[] arguments) {
      this.arguments = arguments;
   }

   /**
    * Throws NullPointerException if setArguments was never called. Example: 5 arguments with 3
    * ignored gives true; with 5 ignored it gives false.
    */
   public boolean hasArgumentsRemaining() {
      return arguments.length > ignoredArgumentCount;
   }

   public void setDatabase(String database) {
      this.database = database;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   /**
    * Boxed and appended; duplicates are kept, and getServers returns this live list.
    */
   public void addServer(int server) {
      this.servers.add(Integer.valueOf(server));
   }

   /**
    * Also replaces serverUrl with the login URL's protocol, host and port and an empty path. For
    * example, a login URL on host h, port 8080, path /a/b gives a server URL on h and 8080 with no
    * path.
    */
   public void setLoginUrl(URL loginUrl) {
      this.loginUrl = loginUrl;

      try {
         // getPort gives -1 when the login URL has no explicit port, and the constructor then
         // leaves the port out.
         serverUrl = new URL(this.loginUrl.getProtocol(), this.loginUrl.getHost(), this.loginUrl.getPort(), "");
      } catch (MalformedURLException e) {
         Log.exception("This should not happen.", e);
      }

   }

   /**
    * Also sets loginUrl to a fixed upgrade path resolved against the server URL; the leading slash
    * replaces any path the server URL had.
    */
   public void setServerUrl(URL serverUrl) {
      this.serverUrl = serverUrl;

      try {
         loginUrl = new URL(this.serverUrl, "/MelvaVo/MelvaVo.upgrade");
      } catch (MalformedURLException e) {
         Log.exception("This should not happen.", e);
      }

   }

   /**
    * Stored as given; getLaunchArgs returns the same list.
    */
   public void setLaunchArgs(List launchArgs) {
      this.launchArgs = launchArgs;
   }

   public void setPort(int port) {
      this.port = port;
   }

   @Override
   public int getPort() {
      return this.port;
   }

   @Override
   public URL getServerUrl() {
      return serverUrl;
   }

   @Override
   public URL getLoginUrl() {
      return loginUrl;
   }

   @Override
   public String getApplicationName() {
      // A name given by a factory wins; else the server host, or an empty string without one.
      if (applicationName != null) {
         return applicationName;
      }
      return serverUrl == null ? "" : serverUrl.getHost();
   }

   @Override
   public String[] getArguments() {
      return arguments;
   }

   public boolean isVerbose() {
      return verbose;
   }

   public boolean isSilentLogin() {
      return silentLogin;
   }

   @Override
   public String getLocale() {
      return locale;
   }

   @Override
   public String getPassword() {
      return password;
   }

   /**
    * The value lands in password, so getPassword returns it and isVisible compares it with the
    * no-session marker.
    */
   @Override
   public void setUsername(String username) {
      this.password = username;
   }

   @Override
   public String getSessionId() {
      return sessionId;
   }

   public boolean isDebugEnabled() {
      return debugEnabled;
   }

   /**
    * Read-only view that still reflects later addStudyId calls.
    */
   @Override
   public List getStudyIds() {
      return Collections.unmodifiableList(studyIds);
   }

   public void addStudyId(String studyId) {
      studyIds.add(studyId);
   }

   @Override
   public List getPatientIds() {
      return Collections.unmodifiableList(patientIds);
   }

   /**
    * Appends every element in order; a null list throws NullPointerException.
    */
   public void addPatientIds(List patientIds) {
      this.patientIds.addAll(patientIds);
   }

   @Override
   public boolean isAutoLogin() {
      return autoLogin;
   }

   @Override
   public String getAuthToken() {
      return authToken;
   }

   @Override
   public boolean isAutomaticProxy() {
      return automaticProxy;
   }

   @Override
   public LoginDetails getLoginDetails() {
      return loginDetails;
   }

   /**
    * Clearing database before applyDefaults makes it, and the timeout, be derived again from the
    * new server URL. autoLogout is recomputed as well.
    */
   @Override
   public void setCredentials(URL serverUrl, String locale, String sessionId) {
      setServerUrl(serverUrl);
      this.locale = locale;
      this.sessionId = sessionId;
      // Clearing password also makes isVisible false.
      this.password = null;
      this.database = null;
      applyDefaults();
   }

   @Override
   public boolean isAutoLogout() {
      return autoLogout;
   }

   @Override
   public boolean isRemember() {
      return remember;
   }

   /**
    * Never null: an unset database reads as an empty string.
    */
   @Override
   public String getDatabase() {
      return database == null ? "" : database;
   }

   @Override
   public int getTimeout() {
      return timeout;
   }

   /**
    * Returns the live list, so changes by callers show up here.
    */
   @Override
   public List getServers() {
      return servers;
   }

   @Override
   public List getLaunchArgs() {
      return launchArgs;
   }

   @Override
   public String getHostname() {
      return hostname;
   }

   @Override
   public String getLanguage() {
      return language;
   }

   @Override
   public boolean isSingleSignOn() {
      return singleSignOn;
   }

   @Override
   public boolean isReadOnly() {
      return readOnly;
   }

   @Override
   public boolean isKeyImage() {
      return keyImage;
   }

   @Override
   public boolean isPreview() {
      return preview;
   }

   @Override
   public boolean isKeepAlive() {
      return keepAlive;
   }

   @Override
   public boolean isUnlockRequired() {
      return unlockRequired;
   }

   @Override
   public File getConfigFile() {
      return configFile;
   }

   @Override
   public boolean isMultiMonitor() {
      return multiMonitor;
   }

   @Override
   public boolean isFullScreen() {
      return fullScreen;
   }

   @Override
   public boolean isDemo() {
      return demo;
   }

   @Override
   public boolean isOffline() {
      return offline;
   }

   @Override
   public boolean isAllowClose() {
      return allowClose;
   }

   /**
    * setUsername writes the field this compares, and setCredentials clears it.
    */
   @Override
   public boolean isVisible() {
      return NO_SESSION_MARKER.equals(password);
   }

   @Override
   public String getTitle() {
      return title;
   }

   @Override
   public boolean isMaximised() {
      return maximised;
   }

   @Override
   public boolean isCompact() {
      return compact;
   }

   @Override
   public boolean isSecure() {
      return secure;
   }

   @Override
   public boolean isLegacy() {
      return legacy;
   }

   @Override
   public CloseOption getCloseOption() {
      return closeOption;
   }

   /**
    * Unknown or null codes fall back to Prompt through CloseOption.lookup.
    */
   public void setCloseOption(String closeOptionCode) {
      closeOption = CloseOption.lookup(closeOptionCode);
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   @Override
   public boolean isDebug() {
      return debug;
   }

   /**
    * Prints one labelled line per option, then each study id with its index. The password and
    * authentication key are never printed in clear.
    */
   public void printParameters(Debug debug, String prefix) {
      debug.print(prefix, "Use Debug         : " + isDebugEnabled());
      debug.print(prefix, "User Name         : " + getLocale());
      // Prints <hidden> when a password is set and null when none is.
      debug.print(prefix, "SID               : " + (getPassword() != null ? "<hidden>" : null));
      debug.print(prefix, "Use SSL           : " + isAutoLogout());
      debug.print(prefix, "Force proxy       : " + isRemember());
      debug.print(prefix, "Proxy host        : " + getDatabase());
      debug.print(prefix, "Proxy port        : " + getTimeout());
      debug.print(prefix, "Upgrade URL       : " + getLoginUrl());
      debug.print(prefix, "Site Codes        : " + getLaunchArgs());
      debug.print(prefix, "Patient ID        : " + getHostname());
      debug.print(prefix, "Accession #       : " + getLanguage());
      debug.print(prefix, "Show viewer       : " + isSingleSignOn());
      debug.print(prefix, "Hide viewer       : " + isReadOnly());
      debug.print(prefix, "Show login window : " + isPreview());
      debug.print(prefix, "CD Viewer         : " + isKeepAlive());
      debug.print(prefix, "Enable Worklist   : " + isAllowClose());
      debug.print(prefix, "Authentication Key: " + "<hidden>");

      List list = getStudyIds();
      for (int i = 0; i < list.size(); ++i) {
         debug.print(prefix, i + " UID: " + (String) list.get(i));
      }
   }

   public void setLocale(String locale) {
      this.locale = locale;
   }

   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public void setSilentLogin(boolean silentLogin) {
      this.silentLogin = silentLogin;
   }

   public void setDebugEnabled(boolean debugEnabled) {
      this.debugEnabled = debugEnabled;
   }

   public void setAutoLogout(boolean autoLogout) {
      this.autoLogout = autoLogout;
   }

   public void setRemember(boolean remember) {
      this.remember = remember;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public void setSingleSignOn(boolean singleSignOn) {
      this.singleSignOn = singleSignOn;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public void setKeyImage(boolean keyImage) {
      this.keyImage = keyImage;
   }

   public void setPreview(boolean preview) {
      this.preview = preview;
   }

   public void setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
   }

   public void setConfigFile(File configFile) {
      this.configFile = configFile;
   }

   public void setMultiMonitor(boolean multiMonitor) {
      this.multiMonitor = multiMonitor;
   }

   public void setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
   }

   public void setDemo(boolean demo) {
      this.demo = demo;
   }

   public void setUnlockRequired(boolean unlockRequired) {
      this.unlockRequired = unlockRequired;
   }

   public void setAutoLogin(boolean autoLogin) {
      this.autoLogin = autoLogin;
   }

   public void setAuthToken(String authToken) {
      this.authToken = authToken;
   }

   public void setAutomaticProxy(boolean automaticProxy) {
      this.automaticProxy = automaticProxy;
   }

   public void setLoginDetails(LoginDetails loginDetails) {
      this.loginDetails = loginDetails;
   }

   public void setMaximised(boolean maximised) {
      this.maximised = maximised;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setOffline(boolean offline) {
      this.offline = offline;
   }

   public void setCompact(boolean compact) {
      this.compact = compact;
   }

   public void setAllowClose(boolean allowClose) {
      this.allowClose = allowClose;
   }

   public void setIgnoredArgumentCount(int count) {
      this.ignoredArgumentCount = count;
   }

   public void setSecure(boolean secureFlag) {
      this.secure = secureFlag;
   }

   public void setLegacy(boolean legacyFlag) {
      this.legacy = legacyFlag;
   }

   /**
    * A non-null name takes precedence over the server host in getApplicationName.
    */
   public void setApplicationName(String applicationName) {
      this.applicationName = applicationName;
   }

   /** A file-based launch (a DICOMDIR or configuration file) runs offline. */
   public void setFileBased(boolean fileBased) {
      this.offline = fileBased;
   }

   /** The upgrade location is kept in the login URL, without deriving a server URL from it. */
   public void setUpgradeUrl(URL upgradeUrl) {
      this.loginUrl = upgradeUrl;
   }

   /** The study instance UID is kept in the title; see LoadSessionHandler.canLoadByIdentifiers. */
   public void setStudyUid(String studyUid) {
      this.title = studyUid;
   }

   /** A standalone session loads from the local database, read through isMaximised. */
   public void setStandalone(boolean standalone) {
      this.maximised = standalone;
   }

   /**
    * Shares allowClose, so isAllowClose reports this setting.
    */
   public void setWorklistEnabled(boolean worklistEnabled) {
      this.allowClose = worklistEnabled;
   }

   /** Direct draw is enabled in compact mode; see CViewer.logDisplayDevices. */
   public void setDirectDrawEnabled(boolean directDrawEnabled) {
      this.compact = directDrawEnabled;
   }

   public void setHelpRequested(boolean helpRequested) {
      this.helpRequested = helpRequested;
   }

   public boolean isHelpRequested() {
      return helpRequested;
   }

   public void setVersionRequested(boolean versionRequested) {
      this.versionRequested = versionRequested;
   }

   public boolean isVersionRequested() {
      return versionRequested;
   }

   public void setQueryActiveUsers(boolean queryActiveUsers) {
      this.queryActiveUsers = queryActiveUsers;
   }

   public boolean isQueryActiveUsers() {
      return queryActiveUsers;
   }

   public void setQueryActiveUsersFilter(String filter) {
      this.queryActiveUsersFilter = filter;
   }

   public String getQueryActiveUsersFilter() {
      return queryActiveUsersFilter;
   }

   /** Set when the first argument names the primary or current frame: a current order query. */
   public void setFrameKeyword(boolean frameKeyword) {
      this.frameKeyword = frameKeyword;
   }

   public boolean isFrameKeyword() {
      return frameKeyword;
   }

   public void setClose(boolean close) {
      this.close = close;
   }

   public boolean isClose() {
      return close;
   }

   public void setCloseAll(boolean closeAll) {
      this.closeAll = closeAll;
   }

   public boolean isCloseAll() {
      return closeAll;
   }

   public void setShutdown(boolean shutdown) {
      this.shutdown = shutdown;
   }

   public boolean isShutdownRequest() {
      return shutdown;
   }

   public void setThreadDump(boolean threadDump) {
      this.threadDump = threadDump;
   }

   public boolean isThreadDumpRequest() {
      return threadDump;
   }

   public void setAuthenticationKey(int authenticationKey) {
      this.authenticationKey = authenticationKey;
   }

   /** -1 when no key was given, which never matches a server key. */
   public int getAuthenticationKey() {
      return authenticationKey;
   }

   /**
    * Series UIDs, or a patient id with an accession number or a study UID, to display; the same
    * test as LoadSessionHandler.hasSeriesUids and canLoadByIdentifiers.
    */
   public boolean isDisplayDataRequest() {
      // identified needs both hostname and language, or a title. Example: with no study ids,
      // hostname and language set and unlockRequired false, the result is true. With
      // unlockRequired true it is false, and any study id makes it true regardless.
      boolean identified = (hostname != null && language != null) || title != null;
      return !studyIds.isEmpty() || (identified && !unlockRequired);
   }

    /**
     * Close behaviour chosen by a code string; lookup maps each lowercase code to its constant.
     */
    public enum CloseOption {
       Prompt("prompt"),
       Save("save"),
       Discard("discard");

       private final String code;

       /**
        * Filled once by the static block from every constant's code.
        */
       private static final Map codeLookup = new HashMap();

       static {
          //
          // We need to create this lookup table after the enum options are declared.
          //
          for (CloseOption option : values()) {
             codeLookup.put(option.code, option);
          }
       }

       private CloseOption(String code) {
          this.code = code;
       }

       /**
        * The match is exact and case-sensitive. For example, save gives Save, while SAVE or null
        * gives Prompt.
        */
       public static CloseOption lookup(String closeOptionCode) {
          CloseOption closeOption = (CloseOption)codeLookup.get(closeOptionCode);
          return (closeOption != null) ? closeOption : Prompt;
       }
    }
}
