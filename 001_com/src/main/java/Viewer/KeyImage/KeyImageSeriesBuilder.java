/*
 * Builds a KeyImageSeries from the reader's PR objects and keeps it current as the series they
 * reference arrive. getKeyImageSeries makes one snapshot per object and collects the series UIDs
 * of snapshots that have no series. It asks the data source for those series through
 * SeriesLoadTask, and SeriesLoadCallback then registers this builder with the loader and starts
 * loading. Series-open, series-failure and ItemListEvent notifications lead to onSeriesLoaded,
 * which replaces placeholder snapshots with loaded ones. onSeriesLoaded unregisters the builder
 * once every key image has a non-empty source.
 */
package Viewer.KeyImage;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.CentralErrorReporter;
import MelvaVo.Series2;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ItemListEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.LoadEventListener;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asynchronously loads referenced series as needed and notifies when key images
 * have been loaded.
 */
class KeyImageSeriesBuilder implements EventListener, LoadEventListener
{
    final ViewerSession session;
    final DatasetLoaderManager loader;
    private final KeyImageSeriesReader series;
    final DataSource dataSource;
    /**
     * Cached result of getKeyImageSeries; it is null before the build and after a failed build.
     */
    private KeyImageSeries keySeries = null;

    KeyImageSeriesBuilder(KeyImageSeriesReader series,
    	DataSource dataSource, ViewerSession session, DatasetLoaderManager loader)
    {
        this.dataSource = Preconditions.checkNotNull(dataSource);
        this.series = series;
        this.session = session;
        this.loader = loader;
        // Registered at construction, so ItemListEvents can arrive before the series exists;
        // onSeriesLoaded ignores those.
        this.session.addEventListener(ItemListEvent.class, this);
    }

    public synchronized KeyImageSeries getKeyImageSeries(PresentationSyncCheck checkSource) throws DicomException
    {
    	// Built only once; later calls return the same series without rereading the objects.
    	if (keySeries != null) {
            return keySeries;
        }

        int numImages = series.getNumberOfDatasetImages(0);
        // The first object decides whether this is a PR series; a non-PR object throws before any
        // snapshot is made.
        keySeries = createPresentationSeries(series.getDicomObject(0), checkSource);
        // A set, so several key images from the same source series lead to one load request.
        Set referencedUids = new HashSet();

        // keepSeries turns true only after every step succeeds. On any exception the finally block
        // disposes the partial series and clears the cache, so the next call starts again.
        boolean keepSeries = false;
        try {
            for (int i = 0; i < numImages; i++) {
                DicomObject item = series.getDicomObject(i);
                KeyImageSnapshot snapshot = new KeyImageSnapshot(session.getDatasetStore(), item);
                keySeries.addImage(snapshot);
                // A snapshot without a series has no loaded source, so its referenced series UID
                // is queued for loading.
                if (snapshot.getSeries() == null) {
                	referencedUids.add(getReferencedSeriesUid(item));
                }
            }
            keySeries.refreshDisplay();
            loadReferencedSeries(referencedUids);
            keepSeries = true;
            return keySeries;
        } finally {
            if (!keepSeries) {
                keySeries.dispose();
                keySeries = null;
            }
        }
    }

    private KeyImageSeries createPresentationSeries(DicomObject pr, PresentationSyncCheck checkSource) throws DicomException
    {
        // Rejects any object whose modality value is not PR; the series is then built with the
        // reader as owner, so it has no editable header.
        if (!Modality.PR.getModalityString().equals(pr.getS(81))) {
            throw new DicomException("DICOM object is not a Presentation State (PR) object");
        }
        return new KeyImageSeries(series, checkSource);
    }

    private void loadReferencedSeries(Collection uids)
    {
        int count = uids.size();
        series.logTrace("PR Series needs to load " + count + " series: " + uids);
        // With nothing to load no task runs, so the builder is never registered with the loader.
        if (count == 0) {
            return;
        }
        // Every key uses the study UID of this reader's header, so referenced series are looked up
        // only within that study.
        String studyUid = series.getSeriesHeader().getStudyInstanceUid();
        Collections.nCopies(uids.size(), studyUid);
        List requests = Lists.newArrayList();
        for(Iterator iter = uids.iterator(); iter.hasNext();) {
            requests.add(new StudySeriesKey(studyUid, (String)iter.next()));
        }
        SeriesLoadCallback callback = new SeriesLoadCallback(this, uids);
        EventQueueUtilities.invokeNowOrLater(new SeriesLoadTask(this, requests, callback));
    }

    void reportMissingSeries(Collection seriesUids)
    {
    	String msg = "Could not find locations for referenced series UIDs: " + seriesUids;
    	Log.error(msg);
    	CentralErrorReporter.getInstance().reportError(session, msg, msg,
    		NotificationSeverity.MAJOR, NotificationType.DATA_ERROR, "IV_11");
    }

    /**
     * Returns the requested UIDs that no found series matched. For requested A, B, C and found
     * series A and C, the result is [B]. List.remove(Object) drops one occurrence per found
     * series, so a duplicated UID in the input needs one match per copy.
     */
    static List missingSeriesUids(Collection seriesUids, List foundSeries)
    {
        List result = new ArrayList(seriesUids);
        for(Iterator iter = foundSeries.iterator(); iter.hasNext();) {
            AbstractSeries series = (AbstractSeries)iter.next();
            String uid = series.getSeriesInstanceUid();
            if (result.contains(uid)) {
                result.remove(uid);
            }
        }
        return result;
    }

    /**
     * Checks that the PR object has its own SOP instance UID, exactly one referenced-series item
     * and exactly one referenced image in that item. It then reads the series UID from the item.
     * Each broken rule throws a DicomException that names the instance.
     */
    private String getReferencedSeriesUid(DicomObject pr) throws DicomException
    {
    	String sopInstanceUid = pr.getS(63);
    	if (sopInstanceUid == null) {
    		throw new DicomException("Dicom object is missing a SOP instance UID");
    	}
    	if (pr.getSize(109) != 1) {
    		throw new DicomException(
    			"Expected a PR dicom object with a single series for instance " + sopInstanceUid);
    	}
    	Sequences seq = new Sequences(pr);
    	if (seq.getSize(109, 0, 113) != 1) {
    		throw new DicomException(
    			"Expected a PR dicom object with a single referenced image for instance " + sopInstanceUid);
    	}
    	String result = seq.getS(109, 0, 426);
    	if (result == null) {
    		throw new DicomException("Could not determine series UID for instance " + sopInstanceUid);
    	}
    	return result;
    }

    /**
     * Runs the same checks as getReferencedSeriesUid but reads one level deeper, from the single
     * referenced image item, to get that image's SOP instance UID.
     */
    private String getReferencedSopInstanceUid(DicomObject pr) throws DicomException
    {
    	String sopInstanceUid = pr.getS(63);
    	if (sopInstanceUid == null) {
    		throw new DicomException("Dicom object is missing a SOP instance UID");
    	}
    	if (pr.getSize(109) != 1) {
    		throw new DicomException(
    			"Expected a PR dicom object with a single series for instance " + sopInstanceUid);
    	}
    	Sequences seq = new Sequences(pr);
    	if (seq.getSize(109, 0, 113) != 1) {
    		throw new DicomException(
    			"Expected a PR dicom object with a single referenced image for instance " + sopInstanceUid);
    	}
    	String result = seq.getS(109, 0, 113, 0, 116);
    	if (result == null) {
    		throw new DicomException("Could not determine referenced sop instance UID for instance " + sopInstanceUid);
    	}
    	return result;
    }

	@Override
	public void onSeriesOpened(Series2 series)
	{
		String openSeriesUid = series.getSeriesInstanceUid();
		this.series.logDebug("KeyImageSeriesBuilder.seriesOpen: got seriesOpen event for UID = " + openSeriesUid);
	    // The view reference holds the opened series until SeriesOpenTask has processed it; the
	    // task releases it afterwards.
	    series.addViewReference();
	    EventQueueUtilities.invokeNowOrLater(new SeriesOpenTask(this, openSeriesUid, series));
	}

	/**
	 * Rechecks every key image against the series that just loaded. An image is rebuilt only when
	 * it references that UID and its referenced SOP instance is in the store. Every image, rebuilt
	 * or not, still counts toward fullyLoaded.
	 */
	void onSeriesLoaded(String loadedSeriesUid)
	{
		if (keySeries == null) {
			return;
		}
		int numImages = this.series.getNumberOfDatasetImages(0);
        // The loop pairs DICOM object i with key image i, which needs equal counts; on a mismatch
        // the builder stops listening instead.
        if (numImages != keySeries.getImageCount()) {
            this.series.logErrorMessage(
            	"got seriesLoaded event for UID = " + loadedSeriesUid
            	+ ".  Have " + numImages + " DICOM objects, but "
            	+ keySeries.getImageCount() + " key images.  Removing listener.");
            unregister();
            return;
        }

        boolean fullyLoaded = true;
        boolean modified = false;
        for (int i = 0; i < numImages; i++) {
	        DicomObject item = this.series.getDicomObject(i);
            // The key image id comes from this series' header at the same index as the DICOM
            // object.
            ImageId imageId = keySeries.getSeriesHeader().getImageId(i);
            try {
		        String referencedUid = getReferencedSeriesUid(item);
		        if (referencedUid.equals(loadedSeriesUid)) {
                    String sopInstanceUid = getReferencedSopInstanceUid(item);
                    boolean imageLoaded = isReferencedImageAvailable(referencedUid, sopInstanceUid);
                    this.series.logDebug("Key image #" + i + " references series " + referencedUid);
                    this.series.logDebug("    referenced SOP instance available: " + imageLoaded);
                    if (imageLoaded) {
                        KeyImageSnapshot snapshot = new KeyImageSnapshot(session.getDatasetStore(), item);
				        // An empty dataset means the source closed meanwhile; the
				        // placeholder snapshot is kept.
				        if (snapshot.getDataset().isEmpty()) {
				        	this.series.logErrorMessage(
				        		"Referenced series [" + referencedUid
				        		+ "] was closed before creating ImageSnapshot in "
				        		+ "KeyImageSeriesBuilder");
				        } else {
				            keySeries.replaceImage(imageId, snapshot);
				            modified = true;
				        }
                    }
		        }
		    } catch (DicomException e) {
		    	this.series.logError("Error loading referenced series", e);
		    }
		    // If the series was disposed during the loop, the remaining images are skipped and
		    // fullyLoaded is forced true, so the builder unregisters.
		    if (keySeries.isDisposed()) {
		        this.series.logDebug("Key image series is closed.");
		        fullyLoaded = true;
		        break;
		    }
		    ImageDataset status = keySeries.getImage(imageId).getDataset();
		    // Any image whose source is missing or still empty keeps the builder listening.
		    if ((status == null) || status.isEmpty()) {
		        fullyLoaded = false;
		    }
        }
        // The display refreshes once per event, and only when at least one snapshot was replaced.
        if (modified) {
            keySeries.refreshDisplay();
        }
        if (fullyLoaded) {
        	unregister();
            this.series.logDebug(this.series.getReaderName() + ": KeyImageSeriesBuilder done listening for seriesLoaded events.");
        }
	}

    /**
     * True only when the store has a header for the series and that header resolves the SOP
     * instance UID to an image id.
     */
    private boolean isReferencedImageAvailable(String referencedSeriesUid, String referencedSopInstanceUid)
        throws DicomException
    {
    	SeriesHeader seriesHeader = session.getDatasetStore().getSeriesHeader(referencedSeriesUid);
    	if (seriesHeader == null) {
    		return false;
    	}
    	ImageId imageId = seriesHeader.findImageId(referencedSopInstanceUid, -1);
    	return (imageId != null);
    }

	@Override
	public void onSeriesFailed(LocalizedMessage message, AbstractSeries failedSeries)
	{
		// Reports the failure later on the event queue; it neither unregisters nor touches any key
		// image. A null failed series is named by a fixed placeholder text.
		String seriesInstanceUid = keySeries.getSeriesHeader().getSeriesInstanceUid();
		String referencedSeriesUid = (failedSeries == null) ? "[unknown series]" : failedSeries.getSeriesInstanceUid();
		EventQueue.invokeLater(new SeriesErrorNotifier(
			this, seriesInstanceUid, referencedSeriesUid, message));
	}

	@Override
	public void onSeriesFailed(LocalizedMessage message, Series2 failedSeries)
	{
		// A failed series is handled like an opened one, so the key images are rechecked and
		// finish is still called.
		onSeriesOpened(failedSeries);
	}

	/**
	 * Detaches from the loader, from the reader (which drops its reference to this builder) and
	 * from the session's ItemListEvents.
	 */
	void unregister()
	{
	    loader.removeListener(this);
	    if (series != null) {
	        series.clearBuilder();
	    }
        session.removeEventListener(ItemListEvent.class, this);
	}

	@Override
	public void eventReceived(EventObject event)
	{
	    // Each ItemListEvent from the session is handled as a load of the series with the event's
	    // UID.
	    if (event instanceof ItemListEvent) {
	    	ItemListEvent seriesEvent = (ItemListEvent)event;
	    	String uid = seriesEvent.getUid();
	        onSeriesLoaded(uid);
	    }
	}
}
