/*
 * Builds DefaultInitialisationParameters for the default, URL-based and file-based cases, setting
 * only the fields each case needs before applyDefaults runs.
 */
package Viewer.Gui.Mainframe;

import java.io.File;
import java.net.URL;

/**
 * Every factory method calls applyDefaults() as its last step, after all setters.
 */
public class InitialisationParametersFactory {

    public static InitialisationParameters createDefault() {
        DefaultInitialisationParameters params = new DefaultInitialisationParameters();
        params.applyDefaults();
        return params;
    }

    public static InitialisationParameters createForUrl(URL serverUrl, String applicationName) {
        // Same as createForUrlWithName with a null username.
        return createForUrlWithName(serverUrl, applicationName, null);
    }

    public static InitialisationParameters createForUrlWithName(URL serverUrl, String applicationName, String username) {
        DefaultInitialisationParameters params = new DefaultInitialisationParameters();
        params.setServerUrl(serverUrl);
        params.setApplicationName(applicationName);
        params.setUsername(username);
        params.applyDefaults();
        return params;
    }

    public static InitialisationParameters createForFile(File configFile, String applicationName) {
        DefaultInitialisationParameters params = new DefaultInitialisationParameters();
        params.setFileBased(true);
        // Stores the absolute path, so a relative file given here does not depend on the working
        // directory when it is read later.
        params.setConfigFile(configFile.getAbsoluteFile());
        params.setApplicationName(applicationName);
        params.applyDefaults();
        return params;
    }

}
