/*
 * Slider whose value is an index that FrameRateMapper turns into a frame rate; it builds its label
 * from that rate, the rate source and a below-threshold flag, and installs SpeedSliderUI as its
 * look.
 */
package MelvaVo;

import com.syrobex.lib.imaging.CineFrameRate;

import java.text.DecimalFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class FrameRateSlider extends JSlider
{
    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");

    // TODO localize
    private static final String FPS_UNIT = "fps";

    private static final String AVG_FPS_UNIT = "Avg. fps";
    
    private final FrameRateMapper rateCalculator;
    
    private final boolean averaged;

    private final CineFrameRate.FrameRateSource frameRateSource;

    private boolean belowThreshold = false;

    public FrameRateSlider(BoundedRangeModel model, FrameRateMapper rateCalculator,
            boolean averaged, CineFrameRate.FrameRateSource frameRateSource)
    {
        super(model);
        this.rateCalculator = rateCalculator;
        this.averaged = averaged;
        this.frameRateSource = frameRateSource;
    }
    
    public boolean isFrameRateAveraged()
    {
        return averaged;
    }
    
    /**
     * Source FRAME_TIME_VECTOR gives "Avg. fps", any other source "fps"; the flag picks " < " or "
     * = ". Example: a mapped rate of 7.46 with the flag set and that source gives "Avg. fps <
     * 7.5"; 24.0 without it gives "fps = 24".
     */
    public String getLabelText()
    {
        StringBuilder result = new StringBuilder();
        
        if (frameRateSource == CineFrameRate.FrameRateSource.FRAME_TIME_VECTOR) {
            result.append(AVG_FPS_UNIT);
        } else {
            result.append(FPS_UNIT);
        }

        if (isBelowThreshold()) {
            result.append(" < ");
        } else {
            result.append(" = ");
        }

        result.append(FORMAT.format(getFrameRate()));
        
        return result.toString();
    }
    
    @Override
    public void updateUI()
    {
        setUI(SpeedSliderUI.create(this));
    }

    public void setBelowThreshold(boolean belowThreshold)
    {
        // Repaints only when the flag actually changes.
        if (this.belowThreshold == belowThreshold) {
            return;
        }
        this.belowThreshold = belowThreshold;
        repaint();
    }

    public boolean isBelowThreshold() {
        return this.belowThreshold;
    }

    private double getFrameRate()
    {
        // getValue is the slider index, not a rate.
        return rateCalculator.indexToFrameRate(getValue());
    }
    
}
