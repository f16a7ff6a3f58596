/*
 * Passes the manager's user name to the load listener's handler; it is queued on the Swing event
 * thread after a flush.
 */
package Viewer.Preferences;

class CallbackNotifier implements Runnable {
  final PreferencesLoadListener owner;

  CallbackNotifier(PreferencesLoadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.listener.handle(owner.outer.getUserName());
  }
}
