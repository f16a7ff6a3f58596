/*
 * Tick source holding callbacks, a delay, a current index and running state.
 */
package MelvaVo;

public interface CineTickSource {
    void addCallback(CineTickCallback cineTickCallback);

    void setDelay(int delay);

    int getCurrentIndex();

    void tick();

    void halt();

    boolean isRunning();
}
