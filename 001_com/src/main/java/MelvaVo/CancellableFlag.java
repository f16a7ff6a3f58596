/*
 * Adapts a shared AtomicBoolean to Cancellable: cancel() sets the flag that the registration load
 * work polls.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.concurrent.atomic.AtomicBoolean;

final class CancellableFlag implements Cancellable {
  final AtomicBoolean cancelled;

  CancellableFlag(final AtomicBoolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public void cancel() {
    cancelled.set(true);
  }
}
