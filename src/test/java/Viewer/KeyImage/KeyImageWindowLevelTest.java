/*
 * Checks that a key image captured at window width 399 and centre 200 keeps those values after the
 * composer builds its own viewer stack for the key-image series. The test builds a one-image CT
 * source dataset and wraps it in a snapshot that carries the view's display parameters. It adds
 * the snapshot to a new key-image series and creates the composer's stack for that series. It then
 * copies the stack's parameters back into the snapshot and reads the saved window/level off the
 * series' image.
 */
package Viewer.KeyImage;

import static org.junit.Assert.assertEquals;

import MelvaVo.SeriesSet;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.datasource.DataSource;

import java.awt.Dimension;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

/**
 * Space on a view captures its image at the view's window/level (W399 L200) into the Key Image
 * Composer's series; the composer's view of that series is built anew (ViewerStack.create), and
 * at File > Send Key Image(s) to PACS its stack's parameters are copied back into the snapshot
 * (as ViewingAreaUtils.syncKeyImages does). The saved key image must keep W399 L200.
 */
public class KeyImageWindowLevelTest {

    @Test
    public void capturedWindowLevelSurvivesTheComposerView() throws Exception {
        // The single image gets its attributes through the library's integer keys; only these feed
        // the series header built from it below.
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.3.4.1.1.1");
        image.set(81, "CT");
        image.set(148, "PAT1001");
        image.set(425, "1.2.3.4");
        image.set(426, "1.2.3.4.1");
        image.set(428, Integer.valueOf(1));
        image.set(430, Integer.valueOf(1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
        final SeriesHeader sourceHeader = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(Collections.singletonList(image)));
        // The dataset reports one image and returns null image parameters and buffers, so the test
        // runs without pixel data.
        ImageDataset source = new ImageDataset(0, null, null) {
            public SeriesHeader getSeriesHeader() { return sourceHeader; }
            public int getImageCount() { return 1; }
            public ImageParameters getImageParameters(ImageId imageId) { return null; }
            public VolumeImageBuffer getImageBuffer(ImageId imageId) { return null; }
        };
        // Every method of this proxy returns null whatever it is called with; a call to a method
        // returning a primitive would throw NullPointerException.
        DataSource pacs = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
            new Class[] { DataSource.class }, (proxy, method, args) -> null);
        // Links the source dataset to a series made from the same header it reports, so the
        // snapshot's source carries its series.
        source.setSeries(new SeriesSet().makeSeries(sourceHeader, pacs));
        // Width 399 and centre 200 are the exact values asserted at the end.
        DisplayParameters viewParameters = new DisplayParameters(
            new ColourmapParameters(WindowLevel.createWindowLevelFromWidthCentre(399, 200)));
        // A 512 x 512 capture with an empty list and the source's first image id.
        KeyImageSnapshot snapshot = new KeyImageSnapshot(new Dimension(512, 512), source, viewParameters,
            Collections.EMPTY_LIST, sourceHeader.getImageId(0));

        KeyImageSeriesHeader header = new KeyImageSeriesHeader(new Person("DOE^JANE"), new DDate("20240102"),
            "1.2.3.4.100", "Key Images", "1.2.3.4", 100);
        // The cast throws ClassCastException unless the key-image dataset validates into a
        // KeyImageSeries.
        KeyImageSeries keyImages = (KeyImageSeries) new KeyImageDataset(header).createValidatedDataset(null, 0);
        keyImages.addImage(snapshot);
        // Read after addImage, so index 0 is the snapshot just added.
        ImageId keyImageId = keyImages.getSeriesHeader().getImageId(0);

        // The stack is built only after the image is in the series, so its parameters for that
        // image come from the series.
        ViewerStack composerStack = ViewerStack.create(keyImages, new SeriesViewDescription());
        // The copy back replaces the snapshot's parameters. If the stack had made a window of its
        // own, the assertions below would see that window instead of 399/200.
        snapshot.setDisplayParameters(composerStack.getDisplayParameters(keyImageId));

        WindowLevel saved = keyImages.getImage(keyImageId).getDisplayParameters3().getWindowLevel();
        // A delta of 0.0 demands exact equality.
        assertEquals(399.0, saved.getWidth(), 0.0);
        assertEquals(200.0, saved.getCentre(), 0.0);
    }
}
