package MelvaVo;

import java.net.URL;
import java.util.List;

/**
 *
 * Exposes access to the session status and control operations. 
 */
public interface SessionInfo {
	/**
	 * @return url of viewer-service
	 */
	public URL getServerUrl();
	
	/**
	 * @return id of the active session
	 */
	public String getSessionId();
        
    /**
     * @return server hostname
     */
    public String getServerHost();
    
	/**
	 * Assigns the next server-session id.
	 */
	public void setSessionId(String newId);
	
	/**
	 * The idle-timeout interval in seconds. 
	 */
	public int getTimeoutSeconds();
    
    /**
     * @return true when the session is external
     */
    public boolean isExternalSession();
	
	/**
	 * @return port of viewer-service
	 */
	public String getPort();
	
	/**
	 * @return username currently logged in
	 */
	public String getUserName();

	/**
	 * @return viewer-service hostname
	 */
	public String getViewerHost();
	
	/**
	 * @return locale to be used in login dialog
	 */
	public String getLocale();
	
	/**
	 * Disconnect the session.
	 */
	public void disconnect();

    /**
     * Logout of the application.
     */
    public void logout();

    /**
     * Return a list of the active viewers. 
     */
    public List getActiveViewers();

}
