package Viewer.Util;

/**
 * A class for runtime exceptions that may occur in the viewer.
 */
public class ViewerRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public ViewerRuntimeException(String message) {
        super(message);
    }
    public ViewerRuntimeException(String message, Throwable cause){
        super(message, cause);
    }
    public ViewerRuntimeException(Throwable cause){
        super(cause);
    }
}
