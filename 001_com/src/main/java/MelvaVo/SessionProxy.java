package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Adapts a ViewerSession to SessionInfo so the locking code can work without depending on
 * ViewerSession directly.
 */
public class SessionProxy implements SessionInfo {
	private final ViewerSession session;

	public SessionProxy(ViewerSession session) {
		this.session = session;
	}

	@Override
	public URL getBaseUrl() {
		return session.getBaseUrl();
	}

	@Override
	public String getUsername() {
		return session.getUsername();
	}

	@Override
	public String getSessionId() {
		return session.getSessionId();
	}

	@Override
	public void setSessionId(String newId) {
		session.setSessionId(newId);
	}

	@Override
	public String getServerHost() {
		return session.getHostName();
	}

	/**
	 * The viewer service is the session's base URL; without a port of its own the URL's protocol
	 * default is given.
	 */
	@Override
	public String getPort() {
		URL url = session.getBaseUrl();
		return Integer.toString(url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
	}

	@Override
	public String getViewerHost() {
		return session.getBaseUrl().getHost();
	}

	/**
	 * The login dialog shows in the application's default locale.
	 */
	@Override
	public String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Takes the session off the server; its windows stay until the session is ended.
	 */
	@Override
	public void disconnect() {
		session.setOnline(false);
	}

	@Override
	public List getActiveViewers() {
		return new ArrayList(session.getMainframeWindows());
	}

	@Override
	public void setSessionName(String name) {
		session.setName(name);
	}

	@Override
	public int getTimeout() {
		return session.getSessionTimeout();
	}

	@Override
	public boolean isExternal() {
		return session.isChildSession();
	}

	/**
	 * Builds "First Last" from the session user and falls back to the login name when that is
	 * blank.
	 */
	@Override
	public String getDisplayName() {
		// The %s format turns null names into "null", so only missing whitespace-only names
		// produce a blank result.
		String name = String.format("%s %s", session.getUser().getFirstName(), session.getUser().getLastName());
		return !StringUtils.isBlank(name) ? name : session.getUsername();
	}
    
	@Override
	public String getServerTitle() {
		return session.getDisplayName();
	}
    
	@Override
	public String getSessionKey() {
		return session.getSessionKey();
	}

	/**
	 * Every proxy reports the same constant type, whatever the wrapped session is.
	 */
	@Override
	public String getSessionType() {
		return ViewerInfo.getAppName();
	}

	/**
	 * Asks each open viewer window to re-evaluate its viewing state, for example after the session
	 * changes state.
	 */
	@Override
	public void refreshWindows() {
		// The cast is unchecked; it assumes getWindows holds only ViewingFrame instances.
		for (ViewingFrame w : (Set<ViewingFrame>) session.getMainframeWindows()) {
			w.refreshViewingState();
		}
	}

	@Override
	public void endSession() {
		SessionManager.getInstance().closeSession(session);
	}

	@Override
	public List getHistory() {
		return session.collectAllItems();
	}
	/**
	 * Meant for logs; it leaves out the session id and key.
	 */
	@Override
	public String toString() {
		return String.format("BaseUrl=[%s] Username=[%s] Timeout=[%d] External=[%s]", getBaseUrl(), getUsername(), getTimeout(), Boolean.toString(isExternal()));
	}
}
