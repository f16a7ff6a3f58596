/*
 * Runs one access grant attempt at a time. createCallable returns an AccessGrantWaiter, which
 * sends the self-grant request with the adapter from createListener and then blocks on the future
 * it stores in pendingRequest. On success that adapter calls startRequest, passing the same future
 * to the adapter from createAdapter. cancelPendingRequest and the waiter share pendingRequest,
 * which holds the future of the latest attempt.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Callable;

public class AccessGrantRequest implements AccessGrantRequester {
	private static final String grantSentMessage = "The access grant request has been sent. Waiting for study access...";
	
	private static final int timeoutSeconds = 32;

	private static final String cancelledMessage = "Break Glass access grant check cancelled by user.";
	
	final BreakGlassAccess breakGlassService;
	final AccessGrantListener listener;
	/**
	 * Absent until the first waiter runs; each later waiter replaces it, and nothing here resets
	 * it to absent.
	 */
	Optional pendingRequest;
	
	public AccessGrantRequest(final BreakGlassAccess a_breakGlassService, final AccessGrantListener a_listener) {
		breakGlassService = a_breakGlassService;
		listener = a_listener;
		pendingRequest = Optional.absent();
	}
	
	@Override
	public Callable createCallable(final String a_requestKey, final StatusListener a_statusListener) {
		return new AccessGrantWaiter(this, a_requestKey, a_statusListener);
	}
	
	@Override
	public void cancelPendingRequest() {
		// Before any waiter has run there is nothing to cancel.
		if (!pendingRequest.isPresent()) {
			return;
		}
		
		// Cancelling makes the waiter's blocked get throw CancellationException, and the waiter
		// rethrows it after its own onStopped call.
		listener.onStopped();
		
		((SettableFuture)pendingRequest.get()).cancel(true);
	}
	
	final CallListener createListener(final String a_requestKey, final SettableFuture a_future, final StatusListener a_statusListener) {
		return new AccessGrantCallAdapter(this, a_statusListener, a_requestKey, a_future);
	}
	
	final CallAdapter createAdapter(final SettableFuture a_future) {
		return new BreakGlassGrantAdapter(this, a_future);
	}

	void startRequest(final String a_requestKey, final CallListener a_waitAdapter) {
		// The grant-check callable runs, and its result reaches the adapter through the
		// EVENT_THREAD_INVOKER invoker.
		CallableUtilities.execute(new BreakGlassGrantCallable(this, a_requestKey), a_waitAdapter, Invoker.EVENT_THREAD_INVOKER);
	}
}
