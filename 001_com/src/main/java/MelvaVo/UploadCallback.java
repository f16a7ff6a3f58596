/*
 * Single callback that the upload worker invokes whether the upload succeeds, fails or is
 * cancelled.
 */
package MelvaVo;

public interface UploadCallback {

    void onComplete();
}
