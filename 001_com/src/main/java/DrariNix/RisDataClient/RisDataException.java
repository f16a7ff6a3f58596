package DrariNix.RisDataClient;

/**
 * The report data could not be had from the server, or the server answered with an error.
 */
public class RisDataException extends Exception {
    public RisDataException(String message) {
        super(message);
    }

    public RisDataException(Throwable cause) {
        super(cause);
    }
}
