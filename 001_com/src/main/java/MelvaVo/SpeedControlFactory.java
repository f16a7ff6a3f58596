/*
 * Creates the speed-slider cine presenter for a view. It builds a player through
 * CineController.createController and restores the loop mode and speed from the roaming
 * preferences. It then registers a CinePreferenceBinding so later changes are saved, and returns a
 * CineSpeedPanel. The saved speed is a quarter of the rate: a saved 1.5 gives rate 6.0, and the
 * binding divides the rate by 4 again when saving.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

public class SpeedControlFactory implements CineControllerFactory
{
    private static final int MIN_SPEED = -100;
    private static final int MAX_SPEED = 100;
    private static final int MAJOR_SPACING = 10;
    /**
     * Passed as the last argument of CineSliderConfig in createSpeedModel.
     */
    private static final int SPEED_FACTOR = 8;
    /**
     * The same 4.0 appears as the multiplier in create, the divisor in CinePreferenceBinding and
     * the default CineFrameRate in CineSpeedPanel.
     */
    private static final double DEFAULT_RATE = 4.0;
    
    @Override
    public CineViewPresenter create(final ImageView imageView, final SeriesHeader seriesHeader, final RoamingPreferenceManager roamingPreferenceManager) {
        final CinePlaybackModel cinePlayer = CineController.createController(imageView, false, roamingPreferenceManager);
        cinePlayer.setLoopMode(roamingPreferenceManager.getCineMode());
        cinePlayer.setRate(roamingPreferenceManager.getCineSpeed() * 4.0);
        // The binding is added only after the mode and rate are restored, so restoring them does
        // not write the values back to preferences.
        cinePlayer.addListener(createSpeedBinding(roamingPreferenceManager));
        return new CineSpeedPanel(this, cinePlayer, imageView);
    }
    
    /**
     * The slider runs from MIN_SPEED to MAX_SPEED (-100 to 100), labelled at both ends. The
     * arguments 200 and 10 match the range width and MAJOR_SPACING.
     */
    static CineSliderConfig createSpeedModel() {
        final Map labelTable = new Hashtable();
        labelTable.put(new Integer(MIN_SPEED), "Slow");
        labelTable.put(new Integer(MAX_SPEED), "Fast");
        final BoundedRangeModel rangeModel = new DefaultBoundedRangeModel();
        rangeModel.setMaximum(MAX_SPEED);
        rangeModel.setMinimum(MIN_SPEED);
        return new CineSliderConfig(rangeModel, labelTable, false, 200, 0, 10, SPEED_FACTOR);
    }
    
    private static CinePlaybackListener createSpeedBinding(final RoamingPreferenceManager roamingPreferenceManager) {
        return new CinePreferenceBinding(roamingPreferenceManager);
    }
}
