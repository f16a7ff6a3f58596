/*
 * Loads one locally stored DICOM series on a worker thread and reports the outcome to a
 * LoadListener. run casts the task's location to a DataModelDataSource and passes it to
 * loadSeries. loadSeries settles the data model, registers a series with the listener's context,
 * tries to lock and rename the series files, then calls the inherited loadDataset and hands the
 * reader to onPartialLoad. load depends on the dataModel field that loadSeries assigns: it merges
 * the stored DICOM objects with that model, falls back to the study object when nothing merges,
 * and builds the reader through createDataset. Any Throwable becomes a logged, localized error
 * sent to the listener.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import MelvaVo.DataModelDataSet;
import MelvaVo.DataModelDataSource;
import MelvaVo.CentralErrorReporter;
import MelvaVo.Series2;
import MelvaVo.ViewerLocalization;

import Viewer.Imaging.Dataset.SeriesReader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.SeriesFileLister;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.SeriesDatabase;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DicomStorageLoaderWorker extends DatasetLoadTask {
    /**
     * Supplies the series context and session, and receives both the success and the error report.
     */
    private LoadListener loader;
    /**
     * Assigned in loadSeries before loadDataset runs, and read by load for the merge.
     */
    private DataModel dataModel;

    public DicomStorageLoaderWorker(LoadListener loader, AbstractSeries series, SeriesSplittingOptions imageOwner) {
        super(series, imageOwner);
        this.loader = loader;
    }

    @Override
    public void run() {
        loadSeries((DataModelDataSource) getLocation());
    }

    /**
     * Sends exactly one report per call: onPartialLoad with the value 1 on success, or onError
     * after logging on any Throwable, including errors such as OutOfMemoryError.
     */
    protected void loadSeries(DataModelDataSource dataSource) {
        String seriesUID = dataSource.getSeriesInstanceUid();

        Series2 db = null;
        try {
            // A source with no model of its own gets one built from the study DICOM object read
            // from storage; otherwise the supplied model is reused.
            DataModel model = dataSource.getModel();
            if (model == null) {
                this.dataModel = new DicomDataModel(getStudyDicomObject());
            } else {
                this.dataModel = model;
            }
            DataModelDataSet dataSet = new DataModelDataSet(this.dataModel);

            // The returned series holds a view reference that the finally block releases, whether
            // the load succeeds or fails.
            db = loader.getContext().makeSeriesWithLocation(dataSet, dataSource);

            // A failed lock does not stop the load; it only logs a warning.
            if (!db.tryAcquireDirectoryLock()) {
                DebugManager.getDefault().printWarning(
                        "Failed to acquire series directory lock -- images may be missing");
            }

            // The rename uses the study UID from the registered series header together with the
            // source's series UID.
            DicomStorageUtils.renameSeriesFiles(db.getSeriesHeader().getStudyInstanceUid(),
                            dataSource.getSeriesInstanceUid());

            SeriesReader dataset = loadDataset();

            loader.onPartialLoad(1, dataset, dataSource, this);
            // We are done no need to throw any exception
        } catch (Throwable e) {

            String detailedMessage;
            String message;

            // Out of memory gets its own user text; every other Throwable maps to the generic
            // cannot-load text, and both are formatted with the series UID.
            if (e instanceof OutOfMemoryError) {
                detailedMessage = MessageFormat.format("Out of memory (RAM). Cannot load series {0}", seriesUID);
                message = MessageFormat.format(ViewerLocalization
                        .getLocalizedString("DicomStorageDatasetLoaderWorker.OutOfMemory.Error.Message"), seriesUID);
            } else {
                detailedMessage = MessageFormat.format("Cannot load series {0}", seriesUID);
                message = MessageFormat.format(ViewerLocalization
                        .getLocalizedString("DicomStorageDatasetLoaderWorker.CannotLoadSeries.Error.Message"), seriesUID);
            }
            // The English text and stack trace go to the debug log, the localized text goes to the
            // session error reporter, and the listener receives both texts.
            DebugManager.getDefault().printException(detailedMessage, e);
            CentralErrorReporter.getInstance().logMessage(loader.getSession(), message);
            loader.onError(new LocalizedMessage(detailedMessage, message), dataSource, this);
            return;
        } finally {
            // db is still null when the failure came before makeSeriesWithLocation returned, so in
            // that case there is nothing to release.
            if (db != null) {
                db.removeViewReference();
            }
        }
    }

    /**
     * Returns a single study-level DICOM object. Without a model it is read from the directory
     * found by series UID; with a model it is loaded by the study UID taken from the model and the
     * series UID.
     */
    protected DicomObject getStudyDicomObject() throws DicomException, IOException {
        DataModel model = ((DataModelDataSource)getLocation()).getModel();
        // Without a model there is no study UID: the series directory is found by the series UID.
        if (model == null) {
            return DicomSeriesReader.readFirstDicomObject(new SeriesSearcher().getSeriesDirectory(getLocation().getSeriesInstanceUid()));
        }
        // Expects the model to hold the study UID as a String property; any other type makes the
        // cast throw.
        String studyUID = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
        return DicomSeriesReader.loadDicomObject(studyUID, getLocation().getSeriesInstanceUid());
    }

    @Override
    public SeriesReader load() throws DicomException, DatabaseException, IOException, J2cProtocolException {
        String seriesUID = getLocation().getSeriesInstanceUid();
        SeriesDatabase db = new SeriesDatabase();
        
        // Combines the data model with the stored series records found by series UID to form the
        // list of DICOM objects.
        List<DicomObject> objects = DicomSeriesReader.mergeDicomObjects(dataModel, db.findSeries(seriesUID));

        // When the merge yields nothing, the reader is built from the lone study object, and file
        // meta information is patched only on merged objects.
        if (objects.isEmpty()) {
            objects = Collections.singletonList(getStudyDicomObject());
        } else {
            applyFileMetaInformation(objects);
        }
        Viewer.Imaging.Dataset.DicomSeriesReader dataset = createDataset(new DicomSeriesHeader(
                DefaultDicomObjectSupplier.transform(objects), true));

        // A partial error does not fail the load. The text, formatted with the series UID and the
        // dataset's detail, is shown later through the session, and the dataset is still returned.
        String partialError = dataset.getPartialError();
        if (partialError != null) {
            partialError = MessageFormat.format(ViewerLocalization.getLocalizedString(
            "DicomStorageDatasetLoaderWorker.Series.Partial.Error.Message"),
                    seriesUID, partialError);
            DicomSeriesReader.showPartialErrorLater(loader.getSession(), partialError);
        }
        return dataset;
    }

    // Objects whose value starts with "YBR" get the file meta information of the first stored series file
    private void applyFileMetaInformation(List objects) throws IOException, DicomException 
    {
        // Only the first object's value, read through getS(462), decides the case; a null or
        // non-matching value leaves every object unchanged.
        DicomObject object = (DicomObject)objects.get(0);
        String TSUID = object.getS(462);
        if(TSUID == null || !TSUID.startsWith("YBR"))
                return;

        String uid = getLocation().getSeriesInstanceUid();
        // The meta information comes from the first file listed for the series. An empty listing
        // makes get(0) throw, and that exception leaves load.
        File file = (File)SeriesFileLister.listSeriesFiles(uid).get(0);
        object = JdtUtil.readDicomObject(file, false);
        DicomObject file_meta = object.getFileMetaInformation(); 
        
        // The same file_meta reference is passed to each object, the first one included.
        Iterator i = objects.iterator();   
        while(i.hasNext())
        {
                object = (DicomObject)i.next();
                object.setFileMetaInformation(file_meta);
        }
    }

    /**
     * Overridable factory for the reader; this version ties the header to this task's series.
     */
    protected Viewer.Imaging.Dataset.DicomSeriesReader createDataset(DicomSeriesHeader header) throws IOException,
            DicomException, J2cProtocolException {
        return new Viewer.Imaging.Dataset.DicomSeriesReader(header, getSeries());
    }
}
