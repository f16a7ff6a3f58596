/*
 * Transaction that also provides the message, expected duration and cancellability for a progress
 * dialog.
 */
package com.syrobex.rwl.util.transaction;

public interface DialogTransaction extends Transaction {
  String getMessage();

  long getExpectedTaskDurationInMillis();

  boolean isUserCancellable();
}
