/*
 * Reads the monitor count through the manager's static helper, from its backing store and current
 * screen count, so the read can be scheduled as a Callable.
 */
package Viewer.Preferences;

import java.util.concurrent.Callable;

class CountCallable implements Callable {
  final RoamingPreferenceManager outer;

  CountCallable(RoamingPreferenceManager outer) {
    this.outer = outer;
  }

  public Integer computeCount() {
    return RoamingPreferenceManager.readMonitorCount(outer, outer.getBackingStore(), outer.screenCount);
  }

  @Override
  public Object call() throws Exception {
    return computeCount();
  }
}
