/*
 * Checks that invalidating a viewer stack undoes a presentation state's window/level. It builds a
 * one-image CT dataset and its stack, then records the image's own window/level. It applies only
 * the window/level item of a state read from a test resource and confirms the state took effect.
 * Finally it invalidates the stack and expects the recorded value back.
 */
package Viewer.KeyImage;

import static org.junit.Assert.assertEquals;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

import java.util.Collections;
import java.util.EnumSet;

import org.junit.Test;

/**
 * A presentation state (dcmpsmk's, window 1000/200) applied to a CT image shows its window/level;
 * Clear Presentation State reverts the image settings (SeriesView.revertImageSettings, the stack's
 * invalidate), which must give the image's own window/level back, not the state's.
 */
public class PresentationRevertTest
{
    @Test
    public void revertGivesTheImagesOwnWindowLevelBack() throws Exception
    {
        // The image's attributes go in through the library's integer keys and are just those the
        // series reader below needs for one image.
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.3.4.1.1");
        image.set(81, "CT");
        image.set(425, "1.2.3.4");
        image.set(426, "1.2.3.4.1");
        image.set(430, Integer.valueOf(1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
        // All four splitting options are false, and the validated dataset is created with no
        // listener and index 0.
        ImageDataset dataset = new DicomSeriesReader(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
            Collections.singletonList(image))), new SeriesSplittingOptions(false, false, false, false))
            .createValidatedDataset(null, 0);
        ViewerStack stack = ViewerStack.create(dataset, new SeriesViewDescription());
        ImageId id = dataset.getSeriesHeader().getImageId(0);
        // Captured before the state is applied, so it holds the stack's own window/level; it is
        // compared with equals at the end.
        Object own = stack.getDisplayParameters(id).getWindowLevel();
        DicomObject state = new DicomObject();
        // The resource is looked up beside this class on the classpath; if it is absent,
        // getResourceAsStream yields null and read fails.
        state.read(getClass().getResourceAsStream("window-1000-200-pr.dcm"));

        // The EnumSet limits the change to WINDOW_LEVEL, and the last argument is
        // Optional.absent().
        KeyImageReference.apply(stack, new KeyImageReference(state, false), EnumSet.of(PresentationItem.WINDOW_LEVEL),
            Optional.absent());
        // The tolerance of 1.0 accepts any width from 199 to 201, proving the state's window
        // reached the stack.
        assertEquals(200.0, stack.getDisplayParameters(id).getWindowLevel().getWidth(), 1.0);
        // This call is the revert under test; nothing else resets the stack between the two reads.
        stack.invalidate();

        assertEquals(own, stack.getDisplayParameters(id).getWindowLevel());
    }
}
