package MelvaVo;

import com.syrobex.lib.imaging.CineFrameRate;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;

/**
 * This class creates a speed control slider and labels that can be added
 * to any visual scene.
 */
public class CineSpeedControl {
    private BoundedRangeModel model;

    public CineSpeedControl() {
    }

    /**
     * The model must be set through this call before getValue or setValue, or they throw
     * NullPointerException.
     */
    public JPanel createPanel(CinePlaybackModel player, CineFrameRate frameRateSource, CineSliderConfig config) {
        model = config.getModel();
        return CineSliderFactory.createPanel(player, frameRateSource, config);
    }

    public int getValue() {
        return model.getValue();
    }

    public void setValue(int value) {
        model.setValue(value);
    }
}
