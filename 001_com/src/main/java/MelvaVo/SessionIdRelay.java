package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Relays the session notifications of an underlying tracker to its own
 * listeners, which can all be detached at once.
 */
class SessionIdRelay implements SessionIdTracker {

   private final SessionIdTracker tracker;

   private final List listeners = new ArrayList();

   private final SessionIdListener listener;

   public SessionIdRelay(final SessionIdTracker sessionIdTracker) {
      tracker = sessionIdTracker;
      listener = createListener();
      tracker.addWeakSessionIdListener(listener);
   }

   private SessionIdListener createListener() {
      return new SessionIdRelayListener(this);
   }

   final void notifySessionRenewed() {
      for (final Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext();) {
         final SessionIdListener element = (SessionIdListener) iter.next();
         element.sessionIdRenewed();
      }
   }

   final void notifySessionWillInvalidate() {
      for (final Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext();) {
         final SessionIdListener element = (SessionIdListener) iter.next();
         element.sessionIdWillInvalidate();
      }
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void addWeakSessionIdListener(final SessionIdListener sessionIdListener) {
      listeners.add(sessionIdListener);
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public String getSessionId() {
      return tracker.getSessionId();
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void removeSessionIdListener(final SessionIdListener sessionIdListener) {
      listeners.remove(sessionIdListener);
   }

   /**
    * Removes the connection of the underlying tracker to this object: Its
    * current listeners will no longer be notified on session invalidation.
    */
   public void detach() {
      tracker.removeSessionIdListener(listener);
      listeners.clear();
   }
}
