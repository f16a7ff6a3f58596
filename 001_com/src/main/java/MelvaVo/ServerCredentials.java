/*
 * Holds a server URL, login and password and persists them to a preferences node. save writes the
 * URL and login as plain strings and the password through LauncherPreferences encryption. load
 * reverses this and returns null for any missing or invalid piece. clear blanks all three keys, so
 * a later load returns null.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.launcher.ServerBookmark;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ServerCredentials
{
    private static final String URL_KEY = "URL";
    private static final String LOGIN_KEY = "LOGIN";
    private static final String PASSWORD_KEY = "PASSWORD";
    
    public ServerCredentials( URL serverUrl, String login, String password )
    {
        super();
        this.serverUrl = serverUrl;
        this.login = login;
        this.password = password;
    }
    
    public URL getServerUrl()
    {
        return serverUrl;
    }
    
    public String getLogin()
    {
        return login;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( !( obj instanceof ServerCredentials ) ) {
            return false;
        }

        ServerCredentials check = (ServerCredentials) obj;
        // Equal only when URL, login and password all match.
        return serverUrl.equals( check.serverUrl ) && login.equals( check.login ) && password.equals( check.password );
    }
    
    public String getPassword()
    {
        return password;
    }
    
    void save( Preferences credentialsPrefs )
    {
        credentialsPrefs.put( URL_KEY, serverUrl.toString() );
        credentialsPrefs.put( LOGIN_KEY, login );
        LauncherPreferences.putEncrypted( credentialsPrefs, PASSWORD_KEY, password );
    }
    
    static ServerCredentials load( Preferences credentialsPrefs )
    {
        // Checks run in order: a blank URL, a blank login, a missing password and then a malformed
        // URL each return null instead of throwing.
        String serverUrlStr = credentialsPrefs.get( URL_KEY, "" );
        if( StringCheck.isStringBlank( serverUrlStr ) ) {
            return null;
        }
        
        String login = credentialsPrefs.get( LOGIN_KEY, "" );
        if( StringCheck.isStringBlank( login ) ) {
            return null;
        }
        
        // A null result from decryption ends the load.
        String password = LauncherPreferences.getDecrypted( credentialsPrefs, PASSWORD_KEY );
        if( password == null ) {
            return null;
        }
        
        URL serverUrl = null;
        try {
            // Example: a stored value with no protocol, such as a bare host name, throws
            // MalformedURLException here and the load returns null.
            serverUrl = new URL( serverUrlStr );
        }
        catch( MalformedURLException e ) {
            return null;
        }

        return ServerCredentials.create( serverUrl, login, password );
    }
    
    static ServerCredentials fromLauncher( ServerBookmark bookmark )
    {
        return create( bookmark.getUrl(), bookmark.getUsername(), bookmark.getPassword() );
    }
    
    static void clear( Preferences credentialsPrefs )
        throws BackingStoreException
    {
        // Blank values make the URL check in load fail, so cleared credentials load as null.
        credentialsPrefs.put( URL_KEY, "" );
        credentialsPrefs.put( LOGIN_KEY, "" );
        credentialsPrefs.put( PASSWORD_KEY, "" );
        
        // Forces the blanked values to the backing store; a storage failure surfaces as
        // BackingStoreException.
        credentialsPrefs.sync();
    }
    
    private static ServerCredentials create( URL url, String login, String password )
    {
        return new ServerCredentials( url, login, password );
    }
    
    private URL serverUrl;
    private String login;
    private String password;
}
