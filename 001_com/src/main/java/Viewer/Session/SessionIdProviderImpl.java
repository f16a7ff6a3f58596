/*
 * Supplies the session id by asking the session on each call, so it reflects the current value.
 */
package Viewer.Session;

import com.syrobex.datamodels.user.SessionIdProvider;

class SessionIdProviderImpl implements SessionIdProvider {

  final ViewerSession session;
  
  SessionIdProviderImpl(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public String getSessionId() {
    return session.getSessionId();
  }
}
