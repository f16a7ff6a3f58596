package MelvaVo;

/**
 * Drives cine ticks, calling its registered callbacks each time tick runs.
 */
public interface CineTimer2 {
    void addCallback(CineTickCallback cineTickCallback);

    void setDelay(int delay);

    int getCurrentIndex();

    void tick();

    void halt();

    boolean isRunning();
}
