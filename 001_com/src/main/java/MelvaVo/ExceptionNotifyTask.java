/*
 * Runnable posted to the UI thread that forwards an image-source exception to the loading state's
 * error listener.
 */
package MelvaVo;

class ExceptionNotifyTask implements Runnable {
	final Exception exception;
	final ReceivedImageHandler owner;

	ExceptionNotifyTask(ReceivedImageHandler owner, Exception exception) {
		this.owner = owner;
		this.exception = exception;
	}

	@Override
	public void run() {
		owner.owner.errorHandler.onError(exception);
	}
}
