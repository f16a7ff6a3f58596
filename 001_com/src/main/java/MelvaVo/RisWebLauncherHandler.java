/*
 * Holds the launcher, target URL and configured parameter names, and listens for order events
 * through an ExternalUrlLauncher registered in the constructor when a session exists. buildQuery
 * turns a patient ID, accession number and user names, plus the fixed secret pair, into a UTF-8
 * URL-encoded query string. onLoad unregisters the listener and closes the launcher.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RisWebLauncherHandler extends VersionedFeature
{
    public static final String ENCODING = "UTF-8";
    private EventListener eventListener;

    final URL url;
    final String patientIdKey;
    final String accessionNumberKey;
    final String usernameKey;
    final String fullUsernameKey;
    final String secretKey;
    final String secretValue;
    final WebLauncher launcher;

    RisWebLauncherHandler( ViewerSession session, String name, WebLauncher launcher, URL url,
            String patientIdKey, String accessionNumberKey,
            String usernameKey, String fullUsernameKey, String secretKey, String secretValue)
    {
        super( session, name);

        this.launcher = launcher;
        this.url = url;
        this.patientIdKey = patientIdKey;
        this.accessionNumberKey = accessionNumberKey;
        this.usernameKey = usernameKey;
        this.fullUsernameKey = fullUsernameKey;
        this.secretKey = secretKey;
        this.secretValue = secretValue;

        // A null session is accepted; no listener is registered and eventListener stays null,
        // which is why onLoad checks the session again.
        if( session != null)
        {
            eventListener = new ExternalUrlLauncher( this);
            session.addEventListener( DataOrderEvent.class, eventListener);
        }
    }

    @Override
    public void onLoad()
    {
        // A failure from removing the listener or closing the launcher is logged, not rethrown.
        try
        {
            if( getSession() != null)
            {
                getSession().removeEventListener( DataOrderEvent.class, eventListener);
            }
            launcher.close();
        }
        catch( Exception e)
        {
            DebugManager.getDefault().printException( "Cannot close webLaucher", e);
        }
    }

    String buildQuery( String patientId, String accessionNumber, String username, String fullUsername) throws UnsupportedEncodingException
    {
        Map<String, String> params = new LinkedHashMap<String, String>(); // Keep them in a stable order.
        // If two configured key names are equal, the later put overwrites the value but keeps the
        // first position: with patientIdKey and usernameKey both "id", the query carries id set to
        // the username in the first slot.
        params.put( patientIdKey, patientId);
        params.put( accessionNumberKey, accessionNumber);
        params.put( secretKey, secretValue);
        params.put( usernameKey, username);
        params.put( fullUsernameKey, fullUsername);

        return encodeParams( params);
    }

    private static String encodeParams( Map<String,String> params) throws UnsupportedEncodingException
    {
        StringBuilder builder = new StringBuilder( "");
        boolean first = true;
        for( Map.Entry<String, String> source : params.entrySet())
        {
            String key = source.getKey();
            String value = source.getValue();
            // An entry with a blank key is skipped entirely; a null value becomes empty, so the
            // pair is still sent as key=.
            if ( StringCheck.isStringBlank( key))
            {
                continue;
            }
            if ( value == null)
            {
                value = "";
            }
            // The separator goes before every written pair except the first, so skipped leading
            // entries leave no stray &. With keys pid and acc holding 12 and 34 and all other keys
            // blank, the result is pid=12&acc=34.
            builder.append( first ? "" : "&");
            builder.append( URLEncoder.encode( key, ENCODING));
            builder.append( "=");
            builder.append( URLEncoder.encode( value, ENCODING));
            first = false;
        }
        return builder.toString();
    }
}
