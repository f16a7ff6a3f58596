/*
 * Performs one access grant attempt as a Callable. It cancels any earlier pending future, creates
 * a new one, sends the self-grant request, and blocks until that future completes or fails, or
 * until 32 seconds pass.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class AccessGrantWaiter implements Callable {
	
	final String requestKey;
	final StatusListener statusListener;
	final AccessGrantRequest owner;
		
	AccessGrantWaiter(final AccessGrantRequest owner, final String a_requestKey, final StatusListener a_statusListener) {
		this.owner = owner;
		requestKey = a_requestKey;
		statusListener = a_statusListener;
	}
	
	public Void awaitAccessGrant() throws Exception {
		// A thread still blocked on the earlier future gets a CancellationException.
		if (owner.pendingRequest.isPresent()) {
			((SettableFuture)owner.pendingRequest.get()).cancel(false);
		}
		
		owner.listener.onStarted();
		
		// The future has to be stored before selfGrantAccess, because the call adapter reads
		// owner.pendingRequest when the request succeeds.
		owner.pendingRequest = Optional.of(SettableFuture.create());
		owner.breakGlassService.selfGrantAccess(requestKey, owner.createListener(requestKey, ((SettableFuture)owner.pendingRequest.get()), statusListener));
		
		try {
			((SettableFuture)owner.pendingRequest.get()).get(32L, TimeUnit.SECONDS);
		}
		catch (Exception exception) {
			owner.listener.onStopped();
			
			// Only a timeout becomes AccessGrantTimeoutException with the shared user message;
			// cancellation and execution failures pass through unchanged.
			if (exception instanceof TimeoutException) {
				throw new AccessGrantTimeoutException(AccessGrantListener.timeoutMessage);
			}
			else {
				throw exception;
			}
		}
		
		return null;
	}

	@Override
	public Object call() throws Exception {
		return awaitAccessGrant();
	}
}
