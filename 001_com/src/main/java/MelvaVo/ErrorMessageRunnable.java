/*
 * Runnable that logs a message for a session through CentralErrorReporter, joining the text and
 * the exception's message with a colon, so "X" and "Y" log as "X: Y".
 */
package MelvaVo;

final class ErrorMessageRunnable implements Runnable {
    final Viewer.Session.ViewerSession session;
    final String message;
    final Exception exception;

    ErrorMessageRunnable(Viewer.Session.ViewerSession session, String message, Exception exception) {
        this.session = session;
        this.message = message;
        this.exception = exception;
    }

    public void run() {
        CentralErrorReporter.getInstance().logMessage(session, message + ": " + exception.getMessage());
    }
}
