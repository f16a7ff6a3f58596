package DrariNix.RisDataClient;

/**
 * The server refused the user's MAC address, password or session.
 */
public class AuthenticationException extends RisDataException {
    public AuthenticationException(String message) {
        super(message);
    }
}
