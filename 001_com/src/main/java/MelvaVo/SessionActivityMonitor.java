package MelvaVo;

import GuiUtilities.IdleTracker.UserIdleListener;
import GuiUtilities.IdleTracker.UserIdleTracker;

import Viewer.Session.ServerSessionControl;
import Viewer.Util.Log;

/**
 * Monitors all session activity.
 * 
 * Starts both periodic extension of server session and monitoring of 
 * user-activity to detect idle activity.
 */
public class SessionActivityMonitor implements SessionListener {
  /** Access to session state */
  private final SessionInfo context;
  /** Manager to handle locking. */
  final ViewerSessionLockListener lockManager; 
  /** Access to underlying server-session */
  private final ServerSessionControl session;
  /** When true, lock session after a period of inactivity */
  private final boolean lockWhenIdle;

  /** Extends the server session while the session is active */
  private final PeriodicSessionExtender sessionExtender;

  /** Tracks viewer idleness */
  private UserIdleTracker idleTracker;
  /** Locks the session when the user goes idle */
  private UserIdleListener idleListener;

  public SessionActivityMonitor(SessionInfo context,
                                ViewerSessionLockListener lockManager,
                                ServerSessionControl session,
                                boolean lockWhenIdle) {
    this.context = context;
    this.lockManager = lockManager;
    this.session = session;
    this.lockWhenIdle = lockWhenIdle;

    this.sessionExtender = new PeriodicSessionExtender(this.session, 
                                                       this.context);
  }

  /**
   * Starts extension and idle tracking. SessionLockingManager calls this from its constructor and
   * from reset.
   */
  @Override
  public void onSessionLocked() {
    Log.trace("Activity monitoring for session: (" + context + ")");

    Log.trace("    Starting activity monitoring  ");

    // Seconds become milliseconds in int arithmetic, so the timeout must stay below about 2147483
    // seconds.
    int interval = computeExtensionInterval(context.getTimeout() * 1000);
    Log.trace("    Periodic session extension interval set to: " + interval+ " ms.");
    sessionExtender.startExtending(interval);

    startIdleTracking();
  }

  private void startIdleTracking() {
    // When disabled, idleTracker stays null; stopIdleTracking checks the same flag before using
    // it.
    if(!lockWhenIdle) {      
      Log.trace("    User activity tracking to lock session when idle: DISABLED");
      return;
    }

    Log.trace("    User activity tracking to lock session when idle: ENABLED");
    // A fresh tracker is built on every start, because stopIdleTracking disposes the previous one.
    idleTracker = new UserIdleTracker();
    // Idle locking uses the same delay as the session timeout.
    idleTracker.setInactivityDelay(context.getTimeout() * 1000);
    idleListener = createIdleListener();
    idleTracker.addUserIdleListener(idleListener);
  }

  /**
   * Compute refresh interval: half of the timeout less
   * a tenth of it.
   * 
   * @param timeout in milliseconds
   * 
   * @return interval in milliseconds
   */
  private static int computeExtensionInterval(int timeout) {
    // Each term is an integer division rounded down, giving about 40% of the timeout. Example:
    // 600000 ms gives 300000 - 60000 = 240000 ms.
    return timeout/2 - timeout/10;
  }

  @Override
  public void onSessionUnlocked() {
    Log.trace("Stopping activity monitoring for session: (" + context + ")");

    // Called when locking and on close.
    sessionExtender.stop();
    stopIdleTracking();
  }

  private void stopIdleTracking() {
    if(!lockWhenIdle)
      return;

    idleTracker.removeUserIdleListener(idleListener);
    idleTracker.dispose();
  }

  // factory
  private UserIdleListener createIdleListener() {
    return new UserIdleHandler(this);
  }  

  
}
