/*
 * When cancelled, cancels the loader's current task if one is set at that moment, otherwise does
 * nothing.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;

class CancelForwarder implements Cancellable {
	final SearchResultLoader owner;
	
	CancelForwarder(SearchResultLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void cancel() {
		if (owner.currentTask != null) {
			owner.currentTask.cancel();
		}
	}
}
