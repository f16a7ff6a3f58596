/*
 * Checked exception raised when access grant confirmation runs out of time.
 */
package MelvaVo;

public class AccessGrantTimeoutException extends Exception {
	
	public AccessGrantTimeoutException(final String a_message) {
		super(a_message);
	}
}
