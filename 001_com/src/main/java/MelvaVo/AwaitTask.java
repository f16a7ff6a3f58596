/*
 * Lets an executor block for up to two minutes, waiting for a LogUploadFeature's latch to be
 * released.
 */
package MelvaVo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class AwaitTask implements Callable<Boolean> {
	final LogUploadFeature session;
	AwaitTask(LogUploadFeature session){
		this.session = session;
	}
	public Boolean awaitCompletion() throws Exception {
		// Returns after the latch reaches zero or when two minutes pass.
		session.latch.await(2, TimeUnit.MINUTES);
		return null;
	}
	@Override
	public Boolean call() throws Exception {
		return awaitCompletion();
	}
}
