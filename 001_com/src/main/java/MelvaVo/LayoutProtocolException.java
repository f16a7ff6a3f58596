/*
 * Checked exception with a message, thrown when protocol terms fail validation.
 */
package MelvaVo;

public class LayoutProtocolException extends Exception {
	LayoutProtocolException(String message){
		super(message);
	}
}
