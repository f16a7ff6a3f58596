package MelvaVo;

/**
 * The LicenseNotFoundException is thrown when a license file cannot be read.
 */
public class LicenseNotFoundException extends Exception {

	/**
	 * Creates a new LicenseNotFoundException with the default text, "License not found".
	 */
	public LicenseNotFoundException() {
		super("License not found");
	}

	/**
	 * Creates a new LicenseNotFoundException with the specified text.
	 *
	 * @param s - The details of the exception.
	 */
	public LicenseNotFoundException(String s) {
		super(s);
	}
}
