/*
 * Completion callback whose onComplete does nothing; it is passed when a case switch is requested
 * and nothing needs to happen afterwards.
 */
package Viewer.TeachingFile;

class NoOpTaskCallback implements CompletionCallback {
    final TeachingFileActionHandler actionHandler;

    NoOpTaskCallback(TeachingFileActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void onComplete() {}
}
