/*
 * Series data source that keeps a data model alongside the UID given to the base series;
 * loadSeries lists stored files by the series instance UID the base class reports.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomstorage.SeriesFileLister;

import java.util.List;

public class DataModelDataSource extends AbstractSeries {

    private final DataModel model;
    
    public DataModelDataSource(String uid, DataModel model) {
        super(uid);
        this.model = model;
    }
    
    public DataModel getModel() {
        return this.model;
    }
    
    public static List loadSeries(DataModelDataSource series) {
        return SeriesFileLister.listSeriesFiles(series.getSeriesInstanceUid());
    }
}
