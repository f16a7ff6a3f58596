/*
 * Creates the cine panel for a series view and defines its speed slider setup. create builds a
 * looping controller, reads the frame rate from the series header with 30 fps as the default, and
 * applies that rate. It also reads the frame count before building a CinePanel. createSpeedModel
 * describes a slider from -4 to 4 with labels at the quarter, half, double and quadruple marks.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.imaging.CineFrameRate;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

public class CinePanelFactory implements CineControllerFactory {
    private static final int MIN_SPEED = -4;
    private static final int MAX_SPEED = 4;
    private static final int SPEED_STEP = 1;
    /**
     * Used with integer division: 4 / 2 gives 2, and 2.0 * 2 gives 4.0 below.
     */
    private static final int MAX_SPEED_INDEX = 4;
    private static final double DEFAULT_FRAME_RATE = 30.0;

    @Override
    public CineViewPresenter create(ImageView view, SeriesHeader series, RoamingPreferenceManager preferences) {
        CinePlaybackModel controller = CineController.createController(view, true, preferences);
        // Playback is set to loop before the rate is applied.
        controller.setLoopMode(LoopMode.LOOP);
        // The current image id picks which image's header supplies the frame rate; 30.0 is passed
        // as the default.
        CineFrameRate defaultFrameRate = SeriesHeaderUtils.getCineFrameRate(series, view.getCurrentImageId(),
                DEFAULT_FRAME_RATE);
        DebugUtilities
                .printTrace("Cine frame rate for series " + series.getSeriesInstanceUid() + " : " + defaultFrameRate);
        controller.setRate(defaultFrameRate.getValue());
        int maximumFrame = SeriesHeaderUtils.getNumberOfFrames(series, view.getCurrentImageId());

        return new CinePanel(this, controller, view, maximumFrame, defaultFrameRate);
    }

    static CineSliderConfig createSpeedModel() {
        Map<Integer, String> speedScaleMap = new HashMap();
        // Keys are slider positions: -4 shows "¼x", -2 shows "½x", 2 shows "2x" and 4 shows "4x".
        // Other positions get no label.
        speedScaleMap.put(new Integer(-4), "<html>&frac14;x</html>");
        speedScaleMap.put(new Integer(-2), "<html>&frac12;x</html>");
        speedScaleMap.put(new Integer(2), "2x");
        speedScaleMap.put(new Integer(4), "4x");

        // The model's value stays at its default of 0 while only the bounds change to -4..4.
        BoundedRangeModel speedRange = new DefaultBoundedRangeModel();
        speedRange.setMaximum(MAX_SPEED);
        speedRange.setMinimum(MIN_SPEED);

        return new CineSliderConfig(speedRange, speedScaleMap, true, MAX_SPEED_INDEX / 2, SPEED_STEP, SPEED_STEP,
                2.0 * (MAX_SPEED_INDEX / 2));
    }

}
