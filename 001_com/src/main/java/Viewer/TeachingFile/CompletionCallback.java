/*
 * Callback run when a case-switch request ends, whatever the outcome.
 */
package Viewer.TeachingFile;

public interface CompletionCallback {

    public abstract void onComplete();
}
