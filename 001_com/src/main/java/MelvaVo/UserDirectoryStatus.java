/*
 * Holds a fixed set of two status values with display text. The private constructor allows no
 * other instances, so identity comparison works.
 */
package MelvaVo;

public class UserDirectoryStatus {
	public static final UserDirectoryStatus LOADING = new UserDirectoryStatus("Loading user directory...");
	public static final UserDirectoryStatus READY = new UserDirectoryStatus("Ready");

	public String getText() {
		return text;
	}
	
	private UserDirectoryStatus(String text) {
		this.text = text;
	}
	
	private final String text;
}
