/*
 * Receives progress of an access grant wait: start, stop and status messages. A status handler may
 * end the wait by throwing the timeout exception.
 */
package MelvaVo;

public interface AccessGrantListener {
	
	String timeoutMessage = "Unable to confirm that access has been granted in the alloted time.\nPlease check network status with your PACS admin.\nYou may try searching for the patient at a later time.";
	AccessGrantListener noOp = new NoOpAccessGrantListener();
	
	void onStatusMessage(final String a_message) throws AccessGrantTimeoutException;
	void onStarted();
	void onStopped();
	
}
