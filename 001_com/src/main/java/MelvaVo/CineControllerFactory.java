/*
 * Builds a cine presenter for one image view from its series header and roaming preferences.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.imaging.series.SeriesHeader;

public interface CineControllerFactory {

    CineViewPresenter create(ImageView imageView, SeriesHeader seriesHeader, RoamingPreferenceManager preferenceManager);

}
