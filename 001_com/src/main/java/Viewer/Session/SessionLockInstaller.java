package Viewer.Session;

import GuiUtilities.Event.EventListener;

import MelvaVo.SessionMonitorEvent;

import java.util.EventObject;

/**
 * Takes the locking manager for a started server session: the session's lock listener becomes the
 * one the monitor event creates.
 */
class SessionLockInstaller implements EventListener {
  final ViewerSession session;

  SessionLockInstaller(ViewerSession session) {
    this.session = session;
  }

  @Override
  public void eventReceived(EventObject event) {
    session.lockListener = ((SessionMonitorEvent) event).createLockListener();
  }
}
