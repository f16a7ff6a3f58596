/*
 * Forwards each session notification from the underlying tracker to its SessionIdRelay, which
 * passes it on to a snapshot of its own listeners; the relay registers this object with the
 * tracker as a weak listener.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

/**
 * Does nothing more than retranslate notifications to its owner...
 */
class SessionIdRelayListener implements SessionIdListener {

   final SessionIdRelay owner;

   SessionIdRelayListener(final SessionIdRelay __owner) {
      super();
      owner = __owner;
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void sessionIdWillInvalidate() {
      owner.notifySessionWillInvalidate();
   }

   /**
    * @{inheritDoc}
    */
   @Override
   public void sessionIdRenewed() {
      owner.notifySessionRenewed();
   }
}
