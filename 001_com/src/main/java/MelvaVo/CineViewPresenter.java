package MelvaVo;

import javax.swing.JComponent;

/**
 * Interface for the Container class for all Cine components
 */
public interface CineViewPresenter {


    /**
     * Stop the cine
     */
    void stop();


    /**
     * Set the playing state to true/false
     *
     * @param playing
     */
    void setPlaying(boolean playing);


    /**
     * Play the cine
     */
    void play();


    /**
     * Pause the cine
     */
    void pause();


    /**
     * Gets whether the cine is playing
     */
    boolean isPlaying();


    /**
     * Whether the cine is set to Loop (Loop/Bounce)
     */
    boolean isLoopEnabled();


    /**
     * Whether the cine is reversed
     */
    boolean isReversed();

    /**
     * Whether the cine is at end
     */

    boolean isAtEnd();

    /**
     * Get the frame index
     */
    int getFrameIndex();

    /**
     * Sets the frame index
     *
     * @param frameIndex
     */
    void setFrameIndex(int frameIndex);

    /**
     * Gets the Loop Mode
     */
    LoopMode getLoopMode();

    /**
     * Sets the Loop Mode
     */
    void setLoopMode(LoopMode loopMode);

    /**
     * Sets isReversed to true/false
     *
     * @param isReversed
     */
    void setReversed(boolean isReversed);

    /**
     * Returns if Cine is a Multi Frame
     */
    boolean hasMultipleFrames();


    /**
     * Gets the Component for the cine
     */
    JComponent getComponent();


    /**
     * Releases whatever the controller holds. Callers must not use the controller after this.
     */
    void dispose();


}
