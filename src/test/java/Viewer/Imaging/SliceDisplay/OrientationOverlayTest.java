package Viewer.Imaging.SliceDisplay;

import static org.junit.Assert.assertArrayEquals;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;

import org.junit.Test;

/**
 * The overlay corners' Image Orientation (Patient) item (registered for tag 441) reads the
 * orientation where an enhanced multi-frame image keeps it, in its shared functional groups.
 */
public class OrientationOverlayTest {

    @Test
    public void orientationOfAnEnhancedImage() throws Exception {
        DicomObject orientation = new DicomObject();
        for (String value : new String[] {"1", "0", "0", "0", "1", "0"}) {
            orientation.append(441, value);
        }
        DicomObject shared = new DicomObject();
        shared.append(1850, orientation);
        DicomObject image = new DicomObject();
        image.append(1899, shared);

        OverlayTextElement item = (OverlayTextElement) OverlayRegistry.getByName(DDict.getDescription(441));
        Object value = item.readValue(ImageDicomValueAccessorWrapper.of(new DicomObjectValueAccessor(image), 0));
        assertArrayEquals(new Object[] {1f, 0f, 0f, 0f, 1f, 0f}, (Object[]) value);
    }
}
