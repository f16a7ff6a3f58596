/*
 * Maps slider positions to frame rates as rate = base * ratio^(index/scale), and back with the
 * matching logarithm truncated toward zero. With scale 10, base 1 and ratio 2, indexes 0 and 10
 * give 1.0 and 2.0, and a rate of 1.5 maps back to (int)5.85 = 5.
 */
package MelvaVo;

// exponential mapping between frame rate and linear scale intervals
public class ExponentialScale implements FrameRateMapper {

    private final int scale;
    private final double frameRateBase;
    private final double ratio;

    public ExponentialScale(int frameRateScale,
                            double frameRateBase,
                            double frameRateRatio) {
        this.scale = frameRateScale;
        this.frameRateBase = frameRateBase;
        this.ratio = frameRateRatio;
    }

    @Override
    public double indexToFrameRate(int interval) {
       double exp = interval/(double)scale;
       return frameRateBase*Math.pow(ratio, exp);
    }

    @Override
    public int frameRateToIndex(double frameRate) {
       return (int)(scale*Math.log(frameRate/frameRateBase)/Math.log(ratio));
    }
}
