/*
 * Loads the DICOM object for a series' first image: it looks up that image's SOP instance UID in
 * the series header, asks DicomObjectLoader for suppliers and returns what the first supplier
 * yields.
 */
package MelvaVo;

import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.util.List;

final class SourceDicomObjectLoader extends DicomObjectSource {
    final DataSet seriesSource;
    final ViewerSession session;

    SourceDicomObjectLoader(DataSet seriesSource, ViewerSession session) {
        this.seriesSource = seriesSource;
        this.session = session;
    }

    @Override
    protected DicomObject fetchDicomObject() {
        try {
            SeriesHeader header = this.seriesSource.getSeriesHeader();
            String objectId = header.getImageSopInstanceUid(header.getImageId(0));
            List sources = DicomObjectLoader.getSuppliers(this.session, this.seriesSource, objectId, DicomObjectSupplierListProducerFactory.create());

            // Exactly one supplier is expected; with assertions enabled a mismatch throws
            // AssertionError, which is an Error and escapes the catch below.
            assert sources.size() == 1;

            return ((DicomObjectSupplier) sources.get(0)).get();
        } catch (Exception e) {
            // Any exception, including an empty supplier list when assertions are off, is logged
            // and yields null, so callers must handle null.
            DebugManager.getDefault().printException("Failed to obtain source DicomObject", e);
            return null;
        }
    }
}
