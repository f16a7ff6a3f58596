package DrariNix.RisDataClient;

/**
 * The server's report data schema has a major version this client cannot read.
 */
public class IncompatibleSchemaException extends RisDataException {
    public IncompatibleSchemaException(String message) {
        super(message);
    }
}
