/*
 * Single no-argument hook that upload code runs when its work ends, successfully or not.
 */
package Viewer.KeyImage;

public interface CompletionCallback {
    void onComplete();
}
