/*
 * Runs work on the UI thread; DEFAULT uses the event queue dispatcher.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.tools.lib.concurrent.Invoker;

public interface UiDispatcher extends Invoker {
  static final UiDispatcher DEFAULT = new EventQueueDispatcher();

  @Override
  void invoke(Runnable runnable);

  void ensureDispatchThread();
}
