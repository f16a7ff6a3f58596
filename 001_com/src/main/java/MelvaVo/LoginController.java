package MelvaVo;

import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.InitialisationPerformer;
import Viewer.Gui.Mainframe.LaunchDispatcher;
import Viewer.Gui.Mainframe.SessionInitializer;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.LoginWindowView;
import com.syrobex.viewer.launcher.StatusDisplay;

/**
 * Repeats the login prompt until a login succeeds or the user cancels.
 */
public class LoginController {

	private final SessionInfo sessionInfo;
	
	private final LoginWindowView loginFrameFactory;
	/** Frame used for both login and status information about logging in. */
	private final StatusDisplay loginFrame;
	/** Object used to log in and to unlock a session. */
	private final InitialisationPerformer unlockDialog;
	
	public LoginController(SessionInfo _sessionInfo, LoginWindowView _loginFrameFactory) {
		sessionInfo = _sessionInfo;
		loginFrameFactory = _loginFrameFactory;
		loginFrame = loginFrameFactory.getStatusDisplay();
		// The same initializer is used for every attempt in the loop.
		unlockDialog = new SessionInitializer(InitialisationParametersFactory.createDefault(), null, null, false);
	}
	
	public void run() {
		try {
			loginLoop();
		} finally {
			if (loginFrame != null) {
				// Disposed even if the loop throws.
				loginFrame.dispose();
			}
		}
	}
	
	private void loginLoop() {
		while (true) {
			// Open the login window.
			Bookmark server = AbstractLoginWindow.requestLogin(loginFrameFactory, false);
			
			// No login information was entered: close the session and stop.
			if (server == null) {
				// On cancel, the locked session is closed; beginSession exits when no session is left.
				sessionInfo.endSession();
				unlockDialog.beginSession();
				break;
			}
			
			// Auto login is used only for online bookmarks.
			unlockDialog.setAutoLogin(!server.isOffline());
			Log.trace("Obtained login information from LoginFrame: " + server.toString());

			LaunchDispatcher.dispatch(server, unlockDialog.getParameters());
			
			//Ensure that log in was performed before exiting.
			if (attemptLogin(server.getServer())) {
				break;
			}
		}
	}

	private boolean attemptLogin(final ServerBookmark _server) {

		boolean loginResult = unlockDialog.performLogin(loginFrame, _server);
		if (!loginResult){
			// On failure, the frame is shown again and the session ended before the loop prompts
			// again.
			loginFrame.show();
			unlockDialog.endSession();
			return false;
		}
		unlockDialog.applyLoginProfile(_server);

		
		//check for previous locked session
		if (!unlockDialog.matchesSession(sessionInfo.getServerHost(), sessionInfo.getUsername())) {
			Log.trace("Closing previously locked session: " + sessionInfo);
			sessionInfo.endSession();
		}
		return true;
	}

	
}
