/*
 * Serves a series of PR objects as a single dataset in slot 0. createDataset creates a
 * KeyImageSeriesBuilder, which produces the KeyImageSeries. The reader keeps that builder until
 * the builder unregisters itself or onLoadDataset makes it unregister. The DICOM object list is
 * wrapped as synchronized and shared with the header adapter and the builder. Calibration reads
 * and writes go through an OverrideValueHolder over the current dataset.
 */
package Viewer.KeyImage;

import FileUtilities.DirectoryLock;

import MelvaVo.CentralErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.ErrorSeriesSource;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A SeriesReader that loads a series of key images.
 */
public class KeyImageSeriesReader extends SeriesReader
{
    private final ViewerSession session;
    private final DatasetLoaderManager loader;
    /**
     * Shared list: the header adapter appends to it, and the builder and getKeyImage read it by
     * index.
     */
    final List dicomObjects;
    private final DataSource dataSource;
    /**
     * Passed to the builder as the series' PresentationSyncCheck; it also holds the calibration
     * override.
     */
    private OverrideValueHolder overrideValue = new OverrideValueHolder();
    private KeyImageSeriesBuilder builder;

    public KeyImageSeriesReader(ViewerSession session, DatasetLoaderManager loader,
        List series, DataSource dataSource)
    {
        this.session = session;
        this.loader = loader;
        // Assigned before initialize, so the header adapter passed there can already read the
        // list; wrapping keeps the caller's list as the backing store.
        this.dicomObjects = Collections.synchronizedList(series);
        initialize(new KeyImageSeriesHeaderAdapter(this), ElementMatcher.MATCH_ALL_ELEMENT_MATCHER);
        this.dataSource = dataSource;
    }

    /**
     * Overridden to create a KeyImageSeries object from the DicomObjects
     */
    @Override
    protected ImageDataset createDataset(DirectoryLock newLock, int slot)
    {
        // Only slot 0 exists, matching getNumberOfDatasets.
        if (slot != 0) {
            throw new ArrayIndexOutOfBoundsException("Index must be zero");
        }
        logDebug("KeyImageSeriesReader.createDataset(): building a KeyImageSeries object");
        // A new builder is made on each call; it registers with the session in its constructor.
        builder = new KeyImageSeriesBuilder(this, dataSource, session, loader);
        try {
            KeyImageSeries result = builder.getKeyImageSeries(overrideValue);
            putDataset(result);
            addImages(result.getImageIds());
            return result;
        } catch (DicomException e) {
            String message = "Failed to create key image series";
            logError(message, e);
            CentralErrorReporter.getInstance().logError(session,
            	"Unable to load PR series " + getReaderName(),
                message + ": " + e, NotificationSeverity.MAJOR, NotificationType.DATA_ERROR,
                "IV_6");
            // On failure the error is logged and reported, and an error dataset is returned
            // instead of an exception.
            return new ErrorSeriesSource(getSeriesHeader(), "Unable to load PR series");
        }
    }

    @Override
    public int getNumberOfDatasets()
    {
        return 1;
    }

    /**
     * Returns the number of key image DICOM objects.
     */
    @Override
    public int getNumberOfDatasetImages(int slot)
    {
        if (slot != 0) {
            throw new ArrayIndexOutOfBoundsException(slot);
        }
        return dicomObjects.size();
    }

    @Override
    protected void onLoadDataset(int slot)
    {
        if (slot != 0) {
            throw new ArrayIndexOutOfBoundsException(slot);
        }
        // Stops the builder listening if one is still registered.
        if (builder != null) {
        	builder.unregister();
        }
    }

    void clearBuilder()
    {
        // Called from the builder's unregister.
        builder = null;
    }

    /**
     * Gets the DicomObject at the specified index.
     */
    DicomObject getDicomObject(int index)
    {
        return (DicomObject)dicomObjects.get(index);
    }

    /**
     * Creates a key image snapshot on demand.
     */
    KeyImageSnapshot getKeyImage(ImageId imageId) throws DicomException
    {
    	// The image id's header index selects the DICOM object, and each call makes a fresh
    	// snapshot.
    	DicomObject item = (DicomObject)dicomObjects.get(imageId.getSeriesHeaderIndex());
    	return new KeyImageSnapshot(session.getDatasetStore(), item);
    }

    @Override
	public boolean isCacheable()
    {
    	return false;
    }

	@Override
	public boolean isPrefetching()
	{
		return false;
	}
	
	@Override
	public void stop()
	{
		// Do nothing
	}
	
	@Override
	public void start()
	{
		// Do nothing				
	}
    	
    @Override
    public synchronized void onImageLoaded(ImageId imageId)
    {
    	// Reapplies the calibration override to the current dataset for the loaded image.
    	overrideValue.applyImageValue(imageId, getCurrentDataset());
    }

    private Viewer.Imaging.Dataset.ImageDataset getCurrentDataset()
    {
    	return getDatasetAt(0);
    }
    
	@Override
	public synchronized void setCalibrationFactor(double calibrationFactor)
	{
		// The factor is stored as an override covering every image of the current dataset.
		overrideValue.setValueForAllImages(calibrationFactor, getCurrentDataset());
	}

	@Override
	public synchronized double getCalibrationFactor()
	{
		return overrideValue.getEffectiveValue(getCurrentDataset());
	}
	
	@Override
	public boolean scheduleImages(Object dataToken,
			Set imagesToRender,
			ActiveImagePriority priority,
			boolean reload)
	{
		return false;
	}

	@Override
	public void onImageRemoved(ImageId imageId)
	{
		// Nothing to do
	}
}
