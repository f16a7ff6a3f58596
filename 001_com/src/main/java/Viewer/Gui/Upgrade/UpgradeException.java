package Viewer.Gui.Upgrade;

/**
 * Base class for all types of upgrade exceptions.
 */
public class UpgradeException extends Exception {
	/**
	 * Constructs a upgrade exception with the specified detail message.
	 * @param message The detail message.
	 */
	public UpgradeException(String message) {
		super(message);
	}
	
	/**
	 * Constructs a upgrade exception with the specified detail message and cause.
	 * @param message The detail message.
	 * @param cause The cause.
	 */
	public UpgradeException(String message, Throwable cause) {
		super(message, cause);
	}
}
