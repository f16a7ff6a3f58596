/*
 * Builds a key-image series reader on demand. provide fetches DICOM object suppliers for the
 * source through the session, wraps them, and creates a KeyImageSeriesReader from the session, the
 * loader manager and the source's data source.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.KeyImage.KeyImageSeriesReader;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.List;

public class KeyImageDatasetLoader implements DatasetProvider {

    private final DatasetLoaderManager session;

    private final AbstractSeries dataSource;

    public KeyImageDatasetLoader(DatasetLoaderManager session, AbstractSeries dataSource) {
        this.session = session;
        this.dataSource = dataSource;
    }

    @Override
    public SeriesReader provide() throws Exception {
        ViewerSession session = this.session.getSession();
        
        // The null is cast to String so that the String overload of fetchSuppliers is chosen.
        List suppliers =
                DicomObjectLoader.fetchSuppliers(session, dataSource, (String) null);
        KeyImageSeriesReader reader = new KeyImageSeriesReader(session, this.session,
                DicomObjectSuppliers.transform(suppliers), dataSource.getDataSource());
        return reader;
    }
}
