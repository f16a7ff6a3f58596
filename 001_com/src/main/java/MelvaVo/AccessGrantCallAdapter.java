/*
 * Handles the result of the self-grant call that AccessGrantWaiter sends. On success it posts a
 * waiting status and starts the grant check through the owner. On failure it fails the future the
 * waiter is blocked on, which makes the waiter's get throw.
 */
package MelvaVo;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class AccessGrantCallAdapter extends CallAdapter<Void> {
	final StatusListener statusListener;
	final String requestKey;
	final SettableFuture future;
	final AccessGrantRequest owner;
	
	AccessGrantCallAdapter(final AccessGrantRequest owner, final StatusListener a_statusListener, final String a_requestKey, final SettableFuture a_future) {
		this.owner = owner;
		statusListener = a_statusListener;
		requestKey = a_requestKey;
		future = a_future;
	}
	
	public void onRequestSent(final Void a_void) {
		// This checks the owner's current pending future, not the field, and skips the follow-up
		// check once that future is cancelled.
		if (((SettableFuture)owner.pendingRequest.get()).isCancelled()) {
			return;
		}
		
		statusListener.onStatus("The access grant request has been sent. Waiting for study access...");
		
		owner.startRequest(requestKey, owner.createAdapter(future));
	}
	
	@Override
	public void handleException(final Exception a_exception) {
		future.setException(a_exception);
	}
	
	@Override
	public void handleSuccess(final Void a_void) {
		onRequestSent(a_void);
	}
	
}
