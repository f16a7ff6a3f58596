/*
 * Contract for building the task that waits for an access grant and for cancelling the wait in
 * progress.
 */
package MelvaVo;

import java.util.concurrent.Callable;

public interface AccessGrantRequester {
	
	Callable createCallable(String a_requestKey, StatusListener a_statusListener);
	void cancelPendingRequest();
}
