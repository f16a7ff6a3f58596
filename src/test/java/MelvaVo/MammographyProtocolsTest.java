/*
 * Checks that the ventral two-by-one preset pairs the left cleavage view with the right CC view.
 * The test scans the protocol's steps and reads the first pane of each. It then compares the view
 * in the second pane of the matching step.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.CompositeStep;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

import java.util.List;

import org.junit.Test;

/** The two-by-one additional-views preset: each side's view is set beside the other side's view. */
public class MammographyProtocolsTest {

    /**
     * A pane's MonitorLayout holds the view descriptor as its first protocol, and that
     * descriptor's dataset type carries the view; a pane laid out any other way fails these casts.
     */
    private static MammographyView paneView(ImageStep step, int pane) {
        ViewDescriptor item = (ViewDescriptor) ((MonitorLayout) step.getItems().get(pane)).getProtocols().get(0);
        return ((MammographyViewDataSetType) item.getDatasetType()).getView();
    }

    @Test
    public void leftCleavageViewIsComparedWithTheRightCc() {
        CompositeStep protocol = (CompositeStep) MammographyProtocols.buildLayout(AnatomicalOrientation.VENTRAL, 0);
        // Stays null when no step shows the left cleavage view in its first pane, and the assert
        // then fails; if several steps do, the last one wins.
        MammographyView partner = null;
        for (Object step : (List) protocol.getSteps()) {
            if (paneView((ImageStep) step, 0).equals(MammographyViewLayouts.leftCcCv.getView())) {
                partner = paneView((ImageStep) step, 1);
            }
        }
        assertEquals(MammographyViewLayouts.rightCc.getView(), partner);
    }
}
