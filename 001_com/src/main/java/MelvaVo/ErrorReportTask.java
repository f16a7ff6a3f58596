/*
 * Runnable that hands one stored exception to the error handler of its owner's loader when it
 * runs.
 */
package MelvaVo;

class ErrorReportTask implements Runnable {
    final Exception error;
    final ThumbnailImageReceiver owner;

    ErrorReportTask(ThumbnailImageReceiver owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.loader.errorHandler.onError(error);
    }
}
