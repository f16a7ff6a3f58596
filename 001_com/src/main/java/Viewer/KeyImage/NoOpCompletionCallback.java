/*
 * Does nothing; startUpload's two-argument overload passes it when the caller gives no callback.
 */
package Viewer.KeyImage;

final class NoOpCompletionCallback implements CompletionCallback {
    @Override
    public void onComplete() {
        // nothing to do!
    }
}
