package MelvaVo;

/**
 * Maps between slider index values and frame rates.
 */
public interface FrameRateMapper {
    public double indexToFrameRate(int index);

    public int frameRateToIndex(double d);
}
