/*
 * Turns the superclass's background flush into a blocking one. It waits for the started task to
 * finish, ignores any failure from that wait, and returns the finished task.
 */
package Viewer.Preferences;

import MelvaVo.ProfileChangeListener;

import com.syrobex.tools.lib.concurrent.TaskController;

final class AwaitingTaskController extends ProfileChangeListener {
  AwaitingTaskController(String userName, PreferenceFlushable listener) {
    super(userName, listener);
  }

  @Override
  protected TaskController flushInBackground() {
    TaskController task = super.flushInBackground();
    try {
      task.get();
    } catch (Exception e) {
      /* ignore */
    }
    return task;
  }
}
