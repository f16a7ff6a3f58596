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
	public URL getBaseUrl();
	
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
	public int getTimeout();
    
    /**
     * @return true when the session is external
     */
    public boolean isExternal();
	
	/**
	 * @return port of viewer-service
	 */
	public String getPort();
	
	/**
	 * @return username currently logged in
	 */
	public String getUsername();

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
    public void endSession();

    /**
     * Return a list of the active viewers. 
     */
    public List getActiveViewers();

    /**
     * Names the session, as its windows show it.
     */
    public void setSessionName(String name);

    /**
     * @return the user's full name, or the login name when the user has none
     */
    public String getDisplayName();

    /**
     * @return title of the server the session is logged in to
     */
    public String getServerTitle();

    public String getSessionKey();

    public String getSessionType();

    /**
     * Asks each open window of the session to re-evaluate its state.
     */
    public void refreshWindows();

    /**
     * @return the session's history of opened items
     */
    public List getHistory();

}
