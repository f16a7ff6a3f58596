package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesCallableFactory;

/**
 * Factory of callables which do nothing until a worker thread calls them.
 */
class SeriesDataSourceFactory implements SeriesCallableFactory {

    /**
     * Create a series loading task, executed when required by a worker thread.
     * Throws an IllegalArgumentException if the given data model has no study instance UID.
     *
     * @return a task which creates a {@link DataModelDataSource} for the data model.
     */
    @Override
    public CancellableCallable createCallable(DataModel data) {
        String seriesUid = (String) data.getProperty(DicomAttribute.SeriesInstanceUID);
        String studyUid = (String) data.getProperty(DicomAttribute.StudyInstanceUID);
        // Only the study UID is checked; a blank series UID is passed on unchanged.
        if (StringCheck.isStringBlank(studyUid)) {
            throw new IllegalArgumentException("DataModel contains only series level information"); // NON-NLS-1
        }

        // No loading happens here; the work is deferred until the task is called.
        return new SeriesDataSourceLoadTask(this, seriesUid, data);
    }
}
