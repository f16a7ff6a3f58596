/*
 * createFeature resolves the configured URL, checks that the web launcher can run, reads the
 * parameter key names and the secret pair, and passes them all to a new RisWebLauncherHandler. It
 * logs a message and returns null when the URL is missing or malformed or the launcher is
 * unavailable. No frame gets an extender.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds a web launcher handler from control-file settings in the "MelvaVoRisWebLauncher"
 * section.
 */
public class RisWebLauncherFeature extends ThirdPartyLauncherFeature
{
    final static String PACS_BASE_URL = "PACS_BASE_URL";
    private static final String CONFIG_SECTION = "MelvaVoRisWebLauncher";

    private static final String URL_KEY = "url";
    private static final String SECRET_KEY_NAME = "secretKey";
    private static final String SECRET_VALUE_NAME = "secretValue";
    private static final String PATIENT_ID_KEY_NAME = "patientIdKey";
    private static final String ACCESSION_NUMBER_KEY_NAME = "accessionNumberKey";
    private static final String USERNAME_KEY_NAME = "usernameKey";
    private static final String FULL_USERNAME_KEY_NAME = "fullUsernameKey";

    public RisWebLauncherFeature()
    {
        super( "RisWebLauncher");
    }

    @Override
    public ViewerFeature createFeature( ViewerSession session)
    {
        ControlFile file = session.getControlFile();

        URL url = parseUrl( file.GetStringValue( CONFIG_SECTION, URL_KEY), session.getBaseUrl());
        if ( url == null)
        {
            DebugManager.getDefault().printError( "WebLauncherFeature not initialized. Verify preferences for hostname and parameters keys." +
                    "No web launch will be done!");
            return null;
        }

        // The launcher is checked before any key names are read, so an unavailable launcher stops
        // setup even with a valid URL.
        WebLauncher webLauncher = new WebLauncherInternetExplorer();
        if ( !webLauncher.isAvailable())
        {
            DebugManager.getDefault().printWarning( webLauncher + " is unavailable.");
            return null;
        }

        // Key names may be absent from the control file; the handler skips any parameter whose key
        // is blank when it builds the query.
        String patientIdKey = file.GetStringValue( CONFIG_SECTION, PATIENT_ID_KEY_NAME);
        String accessionNumberKey = file.GetStringValue( CONFIG_SECTION, ACCESSION_NUMBER_KEY_NAME);

        String usernameKey = file.GetStringValue( CONFIG_SECTION, USERNAME_KEY_NAME);
        String fullUsernameKey = file.GetStringValue( CONFIG_SECTION, FULL_USERNAME_KEY_NAME);

        String secretKey = file.GetStringValue( CONFIG_SECTION, SECRET_KEY_NAME);
        String secretValue = file.GetStringValue( CONFIG_SECTION, SECRET_VALUE_NAME);

        return new RisWebLauncherHandler( session, getName(), webLauncher, url,
                patientIdKey, accessionNumberKey,
                usernameKey, fullUsernameKey, secretKey, secretValue);
    }

    /**
     * Blank input gives null. A value starting with the PACS_BASE_URL marker loses the marker and
     * the rest is resolved against base: with a base path ending in /app/, a remainder of ris/open
     * lands under /app/, while /ris/open starts from the server root. Any other value must be an
     * absolute URL.
     */
    static URL parseUrl( String url, URL base)
    {
        if ( StringCheck.isStringBlank( url))
        {
            return null;
        }

        try
        {
            if ( url.startsWith( PACS_BASE_URL))
            {
                // The marker is matched case-sensitively at the very start; a null base with a
                // relative remainder throws MalformedURLException, which is logged and gives null.
                url = url.substring( PACS_BASE_URL.length());
                return new URL( base, url);
            }
            else
            {
                return new URL( url);
            }
        }
        catch ( MalformedURLException e)
        {
            DebugManager.getDefault().printException( "WebLauncherFeature verify url: " + url, e);
            return null;
        }
    }

    @Override
    protected FrameExtender createDefaultFrameExtender( VersionedFeature feature, ViewingFrame frame)
    {
        // Returns null, so no frame gets an extender; the handler works through session order
        // events instead.
        return null;
    }

    @Override
    public String getName()
    {
        return "RIS Web Launcher Integration";
    }
}
