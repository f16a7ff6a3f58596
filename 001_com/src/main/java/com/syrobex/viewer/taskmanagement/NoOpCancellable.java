/*
 * A Cancellable whose cancel does nothing; TaskRegistry's shared instance of it marks a task as
 * not cancellable.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.Cancellable;

final class NoOpCancellable implements Cancellable {
	/* (non-Javadoc)
	 * @see com.syrobex.tools.lib.concurrent.Cancellable#cancel()
	 */
	public void cancel() {
		// do nothing.
	}
}
