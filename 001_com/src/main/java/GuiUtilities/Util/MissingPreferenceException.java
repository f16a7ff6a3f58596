package GuiUtilities.Util;

/**
 * A preference section or value that the configuration should have and does not.
 */
public class MissingPreferenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingPreferenceException(String message) {
        super(message);
    }
}
