/*
 * Forwards each received string to the central error reporter, which logs it together with the
 * owning session.
 */
package Viewer.Session;

import MelvaVo.CentralErrorReporter;
import MelvaVo.StringListener;

class SessionMessageListener implements StringListener {
  final ViewerSession session;
  
  SessionMessageListener(ViewerSession session){
    this.session = session;
  }
  
  @Override
  public void onValue(String message) {
    CentralErrorReporter.getInstance().logMessage(session, message);
  }
}
