/*
 * Runs node-manager initialization inside the manager's atomic commit so it can be scheduled as a
 * Callable whose result is always null.
 */
package Viewer.Preferences;

import java.util.concurrent.Callable;

final class AtomicCommitCallable implements Callable {
  final RoamingPreferenceManager outer;

  AtomicCommitCallable(RoamingPreferenceManager outer) {
    this.outer = outer;
  }

  public Void runCommit() {
    this.outer.runAtomicCommit(new AtomicCommitRunnable(this));
    return null;
  }

  @Override
  public Object call() throws Exception {
    return runCommit();
  }
}
