package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

public class CineControllers {

    /**
     * Chooses the cine panel or the speed control, depending on whether the displayed image of the
     * series counts as cine.
     */
    public static CineViewPresenter create(ImageView view) {

        SeriesHeader session = view.getContext()
            .getDataSource()
            .getSeriesHeader();

        ImageId dataset = view.getDataset().getImageId3();

        CineControllerFactory factory = null;

        // The series header is read at the view's image. When the test is false, the view gets the speed control
        // instead of the cine panel.
        if (SeriesHeaderUtils.isCine(session, dataset)) {
            factory = new CinePanelFactory();
        } else {
            factory = new SpeedControlFactory();
        }

        // The factory receives the session header and the main frame's preferences, so the
        // controller reads roaming preferences there.
        return factory.create(view, session, view.getMainframe().getPreferences());
    }

}
