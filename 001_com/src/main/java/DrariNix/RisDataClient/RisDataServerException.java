package DrariNix.RisDataClient;

/**
 * The server's answer could not be read as report data.
 */
public class RisDataServerException extends RisDataException {
    public RisDataServerException(Throwable cause) {
        super(cause);
    }
}
