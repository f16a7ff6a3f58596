/*
 * Single callback that a CineTickSource accepts through addCallback.
 */
package MelvaVo;

public interface CineTickCallback {
    void onTick();
}
