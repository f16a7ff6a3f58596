package MelvaVo;

import Viewer.Session.ServerSessionControl;
import Viewer.Session.SessionWindowVisibilityManager;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.launcher.LoginWindowView;

import java.util.concurrent.Executor;

/**
 * Manages the server-session locking and unlocking as well
 * as idle timeouts.
 *
 */
public class SessionLockingManager implements ViewerSessionLockListener {
  private static final String LOG_PREFIX = 
          "SessionLockingManager: ";
  
  /** Encapsulates session-specific state. */
  final SessionInfo context;
  /** Access to the underlying server-session */
  final ServerSessionControl session;
  /** Controls display of lock dialog */
  private final SessionWindowVisibilityManager sessionController;
  /** Handles client-activity monitoring and server-session extension */
  private final SessionListener monitor;
  /** Locked state */
  private volatile boolean locked;

  /**
   * Constructs a new <code>SessionLockingManager</code>.
   * 
   * @param context         encapsulates the session's information
   * @param sessionControl  access to the underlying server-session
     * @param windowManager window control
     * @param lockWhenIdle lock the session after a period of inactivity
     */
    public SessionLockingManager(SessionInfo context,
                                 ServerSessionControl sessionControl,
                                 SessionWindowVisibilityManager windowManager, boolean lockWhenIdle) {
        this.context = context;
        this.session = sessionControl;
        this.sessionController = windowManager;
        this.monitor = createMonitor(lockWhenIdle);

        // Monitoring starts at construction, so the session is treated as unlocked from the start.
        monitor.onSessionLocked();
    }

  @Override
  public void setLocked(boolean force) {
    // Repeated lock requests while locked are ignored.
    if (isLocked())
      return;

    Log.trace("====[ Locking MelvaVo Session ]====");
    Log.trace(LOG_PREFIX + "Locking session: " + context);

    // Set before the remaining steps, so a nested call returns early.
    locked = true;

    // Extension stops before the session id is cleared below.
    monitor.onSessionUnlocked();

        if (context.isExternal())
            context.disconnect();

    releaseServerSession();
        
        // force only sets whether the locked window is cancellable; the external-session window
        // ignores it.
        LoginWindowView launcher = createLauncher(force);
    sessionController.setLockWindow(launcher);		

        // The login flow runs on its own thread, so setLocked returns without waiting for the
        // user.
        runLockTask(launcher);        
  }

    private void runLockTask(LoginWindowView launcher) {
    Runnable lockTask = new SessionLockRunnable(this, launcher); 
        Thread lockThread = new Thread(lockTask);
        lockThread.start();
    }
    
  @Override
  public void reset() {
    // Only acts while locked. Unlocking releases the lock window and restarts monitoring.
    if (!isLocked())
      return;

    Log.trace("====[ Unlocking MelvaVo Session ]====");
    Log.trace(LOG_PREFIX + "Unlocking session: " + context);

    locked = false;

    sessionController.releaseLockWindow();

    monitor.onSessionLocked();
  }
  
  @Override
  public boolean isLocked() {
    return locked;
  }

  @Override
  public void close() {
    // Stops monitoring but leaves the locked flag unchanged.
    monitor.onSessionUnlocked();
  }

  // factory
  private SessionListener createMonitor(boolean lockWhenIdle) {
    // A zero or negative timeout turns off extension and idle locking entirely.
    if(context.getTimeout() <= 0)
      return new NoOpSessionListener();

    return new SessionActivityMonitor(context, this, session, lockWhenIdle);
  }

    // factory
    private LoginWindowView createLauncher(boolean cancellable) {
        // External sessions get the timed-out window; all others get the lock window.
        if (context.isExternal())
            return new SessionTimedOutWindow(context);
        else
            return new LockedSessionWindow(context, cancellable);
    }

	/**
	 * Close the server-session and invalidate our session-id.
	 */
	private void releaseServerSession() { 
		// Built before setSessionId(null), so the parameters still carry the id being released.
		ConnectionParams connectionParams = 
					SessionRefreshRequests.createServerSession(context);
		
		context.setSessionId(null);

		// Release the server session on a background thread
		Executor cache = CallableUtilities.getUnderlyingThreadCache();
        // Runs on a shared background executor. A failure is only logged and does not undo the
        // lock.
        cache.execute(new ServerSessionReleaseTask(this, connectionParams));        
    }
}
