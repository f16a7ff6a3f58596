/*
 * Runnable given to the manager's atomic commit; running it initializes the node managers of the
 * callable's manager.
 */
package Viewer.Preferences;

class AtomicCommitRunnable implements Runnable {
  final AtomicCommitCallable callable;

  AtomicCommitRunnable(AtomicCommitCallable callable) {
    this.callable = callable;
  }

  @Override
  public void run() {
    this.callable.outer.initNodeManagers();
  }
}
