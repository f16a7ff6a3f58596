/*
 * Holds a set of key image snapshots as one image dataset, keyed by the image id each snapshot
 * gets in this series. Images come in through addImage, addAll or addImages, and all three reach
 * putImage. putImage stores the snapshot, registers its id with the dataset group, copies the
 * source image grid into the geometry and, when sync is on, pushes this series' calibration factor
 * to the source. Pixel buffers, image parameters, presets and default window levels are fetched
 * from the snapshot's source dataset after the key image id is translated to the source id. Static
 * factories build a KeyImageSeriesHeader and wrap it in a KeyImageDataset; copySeries also
 * re-creates every snapshot.
 */
package Viewer.KeyImage;

import MelvaVo.BitmapOverlayManager;
import MelvaVo.ReferencingBitmapOverlayManager;
import MelvaVo.DataSet;

import StringUtilities.StringPad;

import UserXml.XmlUser;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.GridSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.NullCalibration;
import Viewer.Imaging.Dataset.ImageGridSorter;
import Viewer.Imaging.Dataset.SliceGeometry;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.RemappedImageParameters;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.WindowLevelPreset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A dataset that models a series of key images.
 */
public class KeyImageSeries extends ImageDataset
{
    /**
     * Null when this series was built by a SeriesReader owner rather than a KeyImageDataset;
     * header edits then only log an error.
     */
    private final KeyImageSeriesHeader _header; // may be null when read from disk
    /**
     * Maps each key image id to its snapshot; its size is the count getImageCount reports.
     */
    private final Map _imagesById = new HashMap();
    /**
     * Read on every putImage and by isSyncEnabled; decides whether this series' calibration factor
     * is pushed to the source dataset of each added image.
     */
    private final PresentationSyncCheck _syncCheck;

    @Override
    public boolean isFiltered()
    {
        return true;
    }

    @Override
    public boolean isKeyImage()
    {
        return true;
    }

    /**
     * Reader-owned series: it has no editable header, so addImage takes ids from the existing
     * series header by position, and the presentation setters only log errors.
     */
    public KeyImageSeries(SeriesReader owner, PresentationSyncCheck syncCheck)
    {
        super(0, owner, NullCalibration.getInstance());
        _header = null;
        _syncCheck = syncCheck;
    }

    /**
     * In-memory series: the owner's KeyImageSeriesHeader hands out a new id for each added
     * snapshot.
     */
    KeyImageSeries(KeyImageDataset owner, PresentationSyncCheck syncCheck)
    {
        super(0, owner, NullCalibration.getInstance());
        _header = owner.getKeyImageSeriesHeader();
        _syncCheck = syncCheck;
    }

    /**
     * Adds a key image.
     */
    public synchronized void addImage(KeyImageSnapshot snapshot)
    {
        // Without an editable header, the count before insertion is the header index of the new
        // image; with 2 images stored, the third snapshot takes the id at index 2.
        int oldCount = getImageCount();
        ImageId imageId;
        if (_header != null) { // will be null when reading from disk
            imageId = _header.addImage(snapshot);
        } else {
            imageId = getSeriesHeader().getImageId(oldCount);
        }

        putImage(imageId, snapshot);
    }

    private synchronized void putImage(ImageId imageId, KeyImageSnapshot snapshot)
    {
        _imagesById.put(imageId, snapshot);

        getDatasetGroup().addImage(imageId);

        // Use the snapshot's image grid, if its series is available
        ImageGrid grid = buildImageGrid(snapshot, imageId);
        // A snapshot with no source dataset yields null and leaves the grid unchanged;
        // replaceImage installs the grid once a loaded snapshot takes its place.
        if (grid != null) {    
            getGeometry().setImageGrid(grid);
        }

        // If sync is enabled, apply this series' calibration to the key image's dataset
        if (_syncCheck.isSyncEnabled()) {
            // Sets the source dataset's group to the same calibration factor as this series.
            snapshot.getDataset().getDatasetGroup().setCalibrationFactor(getDatasetGroup().getCalibrationFactor());
        }
    }

    public synchronized KeyImageSnapshot getImage(ImageId imageId)
    {
        // Returns null for an id that is not in this series.
        return (KeyImageSnapshot)_imagesById.get(imageId);
    }

    /**
     * Swaps in a new snapshot under an existing id. Precondition: the id is already present,
     * because its old snapshot is fetched and disposed first. Unlike putImage, this leaves the
     * dataset group and the sync calibration alone and fires an image update instead.
     */
    public synchronized void replaceImage(ImageId imageId, KeyImageSnapshot snapshot)
    {        
        // Dispose of old snapshot
        KeyImageSnapshot oldSnapshot = getImage(imageId);        
        oldSnapshot.dispose();

        _imagesById.put(imageId, snapshot);

        // Use the snapshot's image grid, if its series is available
        ImageGrid grid = buildImageGrid(snapshot, imageId);
        if (grid != null) {
            getGeometry().setImageGrid(grid);
        }

        // Tell the views of this dataset that the image changed, so they draw it again
        getEventDispatcher().fireImageUpdated(imageId);
    }

    /**
     * Undoes putImage in reverse order: disposes the snapshot, drops the id from the dataset group
     * and from the slice display if it holds it, then removes the map entry. The id must be
     * present.
     */
    public synchronized void removeImage(ImageId imageId)
    {
        getImage(imageId).dispose();

        getDatasetGroup().removeImage(imageId);

        SliceGeometry geometry = getGeometry();
        ImageStack imageStack = geometry.getSliceDisplay();
        if (imageStack.containsImage(imageId)) {
            imageStack.removeImage(imageId);
        }

        _imagesById.remove(imageId);
    }

    public synchronized void clearImages()
    {
        // The keys are copied first because removeImage changes _imagesById; iterating the live
        // key set while removing would fail.
        List keys = new ArrayList(_imagesById.keySet());

        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            ImageId key = (ImageId)iter.next();
            removeImage(key);
        }

        assert _imagesById.isEmpty();
    }
    @Override
    protected synchronized SliceGeometry createGeometry()
    {
        // The geometry sorts the key images by grid, using this series' own header.
        return new GridSeries(new ImageGridSorter(getSeriesHeader()));
    }

    /**
     * The builder calls this after a batch of adds or replacements, so the geometry refreshes once
     * instead of once per image.
     */
    void refreshDisplay()
    {
        getGeometry().refresh();
    }

    /**
     * Looks up the grid of the referenced image in its source header and returns a copy relabeled
     * with this series' id, so the geometry treats it as a key image. Returns null when the
     * snapshot has no source dataset.
     */
    private ImageGrid buildImageGrid(KeyImageSnapshot snapshot, ImageId imageId)
    {
        // Use image grid from the snapshot
        ImageDataset snapshotSeries = snapshot.getDataset();
        if (snapshotSeries == null) {
            return null;
        }

        SeriesHeader snapshotHeader = snapshotSeries.getSeriesHeader();
        ImageId snapshotImageId = snapshot.getImageId();
        ImageGrid grid = SeriesHeaderUtils.getImageGrid(snapshotHeader, snapshotImageId);

        ImageGrid result = ImageGridUtils.copyWithNewImageId(grid, imageId);
        return result;
    }

    @Override
    public void dispose()
    {
        // Snapshots are removed before the base dispose, since removeImage still uses the dataset
        // group and the geometry.
        clearImages();
        super.dispose();
    }

    public int getKeyImageNumber()
    {
        // Reads an integer element from the series header and falls back to 1; copySeries carries
        // this value over as the series number.
        return getSeriesHeader().getElementValueInt(428, 1);
    }

    /**
     * Builds the header, wraps it in a KeyImageDataset and requests the validated dataset in slot
     * 0; the cast relies on that dataset being a KeyImageSeries.
     */
    public static KeyImageSeries createSeries(XmlUser user)
    {
        KeyImageSeriesHeader header = new KeyImageSeriesHeader(user,
                KeyImageSeriesType.KEY_IMAGES, "Key Images", 1);
        return (KeyImageSeries)new KeyImageDataset(header).createValidatedDataset(null, 0);
    }

    public static KeyImageSeries createSeries(XmlUser user, KeyImageSeriesType type,
            String description, int seriesNumber)
    {
        KeyImageSeriesHeader header = new KeyImageSeriesHeader(user, type,
                description, seriesNumber);
        return (KeyImageSeries)new KeyImageDataset(header).createValidatedDataset(null, 0);
    }

    /**
     * Creates a new series of the given type with the source's description and number, then fills
     * it through addAll. Each snapshot is re-created with the copy constructor, so the two series
     * hold distinct snapshot objects.
     */
    public static KeyImageSeries copySeries(ViewerSession session, KeyImageSeriesType type,
            KeyImageSeries sourceSeries)
    {
        XmlUser user = session.getUser();
        SeriesHeader header = sourceSeries.getSeriesHeader();
        String description = (String)header.getElementValue(1404);
        int seriesNumber = sourceSeries.getKeyImageNumber();
        KeyImageSeries result = KeyImageSeries.createSeries(user, type, description, seriesNumber);

        result.addAll(sourceSeries);
        return result;
    }

    public synchronized void addAll(KeyImageSeries series)
    {
        // Each copy gets a fresh id in this series through addImage, in the order getImageIds
        // returns.
        List imageIds = series.getImageIds();
        for (Iterator iter = imageIds.iterator(); iter.hasNext();) {
            ImageId imageId = (ImageId)iter.next();
            KeyImageSnapshot snapshot = series.getImage(imageId);
            this.addImage(new KeyImageSnapshot(snapshot));
        }
    }

    @Override
    public synchronized int getImageCount()
    {
        // The count comes from the map, not the header, so a reader-built series counts only the
        // snapshots already put.
        return _imagesById.size();
    }

    /** Whether edits of one key image's presentation go to all of them. */
    public boolean isSyncEnabled()
    {
        return _syncCheck.isSyncEnabled();
    }

    /**
     * Returns the Study Instance UID of this KeyImageSeries. The returned value will be null while
     * the series is prefetching.
     */
    public synchronized String getStudyInstanceUid()
    {
    	// With no key images yet there is no source dataset, so null is returned instead of
    	// looking one up.
    	if (isEmpty()) {
    		return null;
    	}
    	// All three study-level getters read from the source dataset of the image that getImageId3
    	// returns.
    	return (getDatasetFor(getImageId3()).getSeriesHeader()).getStudyInstanceUid();
    }

    public synchronized String getStudyAccessionNumber()
    {
    	if (isEmpty()) {
    		return null;
    	}
    	return (getDatasetFor(getImageId3()).getSeriesHeader()).getStudyAccessionNumber();
    }
    
    public synchronized String getPatientId()
    {
    	if (isEmpty()) {
    		return null;
    	}
    	return (getDatasetFor(getImageId3()).getSeriesHeader()).getPatientId();
    }
    
    @Override
    public synchronized Viewer.Imaging.Dataset.ImageDataset getDatasetFor(ImageId imageId)
    {
    	// After dispose the map is empty, so the shared default dataset is returned instead of a
    	// snapshot lookup.
    	if (isDisposed()) {
    		return DatasetDefaults.getInstance();
    	}
    	KeyImageSnapshot result = getImage(imageId);
    	// The snapshot's source dataset may be null while its referenced series is not loaded;
    	// callers in this package check for that.
    	return result.getDataset();
    }

    @Override
    public synchronized ImageId normalizeImageId(ImageId imageId)
    {
    	// Translates a key image id to the id of the same image in its source dataset; after
    	// dispose it falls back to the default dataset's id.
    	if (isDisposed()) {
    		return DatasetDefaults.getInstance().getImageId3();
    	}
    	KeyImageSnapshot result = getImage(imageId);
    	return result.getImageId();
    }

    /**
     * Sets the description to use for the presentation series. Has no effect if
     * there is no associated KeyImageSeriesHeader (e.g., when series was read from
     * a presentation object).
     * @param description the new series description
     */
    public void setPresentationDescription(String description)
    {
        if (_header != null) {
            _header.setDescription(description);
        } else {
            Log.error("Attempt to set presentation description without KeyImageEditorSeriesHeader");
        }
    }

    /**
     * Sets the series number to use for the presentation series. Has no effect if
     * there is no associated KeyImageSeriesHeader (e.g., when series was read from
     * a presentation object).
     * @param seriesNumber the new series number
     */
    public void setPresentationSeriesNumber(int seriesNumber)
    {
        if (_header != null) {
            _header.setSeriesNumber(seriesNumber);
        } else {
            Log.error("Attempt to set presentation series number without KeyImageEditorSeriesHeader");
        }
    }

    @Override
    public boolean isViewed()
    {
        return true;
    }
    
    @Override
    public ImageParameters getImageParameters(ImageId imageId)
    {
    	// getImageBuffer, getWindowLevelPresets and getDefaultWindowLevel follow the same pattern:
    	// find the source dataset, translate the id and ask the source. Only here is the result
    	// wrapped, so the parameters report the key image id instead of the source id.
    	ImageDataset dataset = getDatasetFor(imageId);
    	ImageId normalized = normalizeImageId(imageId);
    	ImageParameters original = dataset.getImageParameters(normalized);
    	return new RemappedImageParameters(imageId, original);
    }
    
    @Override
    public VolumeImageBuffer getImageBuffer(ImageId imageId)
    {
    	ImageDataset dataset = getDatasetFor(imageId);
    	ImageId normalized = normalizeImageId(imageId);
    	return dataset.getImageBuffer(normalized);
    }
    
    @Override
    public void dump(PrintStream out, int indent)
    {
    	String indentString = StringPad.getIndentSpaces(indent);
    	String info = indentString + this;
    	out.println(info);
    }

    @Override
    public WindowLevel getWindowLevel(ImageId imageId)
    {
        KeyImageSnapshot image = getImage(imageId);
        // The window level comes from the snapshot's display parameters, not the source dataset,
        // so it follows the snapshot rather than the source's current setting.
        return image.getDisplayParameters3().getWindowLevel();
    }
    
    @Override
	public WindowLevelPreset[] getWindowLevelPresets(ImageId imageId)
    {
    	ImageDataset dataset = getDatasetFor(imageId);
    	ImageId normalized = normalizeImageId(imageId);
    	return dataset.getWindowLevelPresets(normalized);
    }
    
    @Override
    public WindowLevel getDefaultWindowLevel(ImageId imageId)
    {
    	ImageDataset dataset = getDatasetFor(imageId);
    	ImageId normalized = normalizeImageId(imageId);
    	return dataset.getDefaultWindowLevel(normalized);    	
    }
    
    @Override
    protected BitmapOverlayManager createDisplayModel()
    {
        return new ReferencingBitmapOverlayManager(this);
    }
    
    @Override
    public void addImages(SeriesHeader seriesHeader, Collection imageIds)
    {
        // Used when the reader adds ids to the header. Each new id's snapshot is built on demand
        // by the dataset group. A duplicate is logged and skipped, and a DICOM failure skips only
        // that id. The geometry is refreshed once after the loop.
        for (Iterator iter = imageIds.iterator(); iter.hasNext();) {
        	ImageId imageId = (ImageId)iter.next();
            try {
            	if (_imagesById.containsKey(imageId)) {
            		Log.error("This should not happen: trying to add existing imageId " + imageId);
            	} else {
            		// The cast holds only when this series' dataset group is a
            		// KeyImageSeriesReader.
            		KeyImageSnapshot snapshot = ((KeyImageSeriesReader)getDatasetGroup()).getKeyImage(imageId);
            		putImage(imageId, snapshot);
            	}
            } catch (DicomException e) {
            	Log.exception("Cannot add image snapshot for ImageId" + imageId, e);
            }
        }
    	getGeometry().refresh();
    }
}
