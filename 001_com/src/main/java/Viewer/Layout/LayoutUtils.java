/*
 * Static helpers shared by the layout code: picking the study to lay out from a set of series,
 * turning data models into stored series, giving the starting layout host, and placing one series
 * image in a viewer cell. displayImage loads the series first when it has no dataset yet.
 * findMostRecentStudy relies on findStudy, which collects the series' studies, filters them and
 * sorts them.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.DataSet;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.viewer.mainframe.load.FillLayoutLoader;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class LayoutUtils 
{
	/**
	 * Applied by findStudy to every series to get the studies that are then filtered and sorted.
	 */
	private static final Transformer matchTransformer = new ActionExtractor();

	/**
	 * Each data model that passes the frame's default filter is looked up in the session dataset
	 * store by its SeriesInstanceUID, and the result keeps the filtered models' order.
	 */
	static List getSeriesImages(ViewingFrame ownerFrame, List dataModels)
	{
		List series = new ArrayList();
		for (DataModel model : (List<DataModel>) ownerFrame.filterItemsByDefault(dataModels))
		{
		    String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
            series.add(ownerFrame.getSession().getDatasetStore().getSeries(seriesUid));
		}
		return series;
	}

    /**
     * Prefers the first sorted study that matches the order id. When none match, it logs and falls
     * back to the first sorted study across all the series' studies. An empty series list gives
     * absent, and a null list throws.
     */
    public static Optional findMostRecentStudy(OrderId orderId, List series)
	{
		Preconditions.checkNotNull(series);
		
		if (series.isEmpty())
		{
		    return Optional.absent();
		}

		Study2 mostRecent = findStudy(matchesOrderId(orderId), series);

		if (mostRecent != null)
		{
		    return Optional.of(mostRecent);
		}
		
		DebugManager.getDefault().printDebug("Couldn't find an most recent study matching the current OrderId: " + orderId);
		return Optional.of(findStudy(PredicateUtils.TRUE, series));
	}
	
	private static Study2 findStudy(Predicate predicate, List series)
	{
		// The set drops studies shared by several series, so a study with five series is
		// considered once.
		Set studies = new HashSet(CollectionUtilities.collect(series, matchTransformer));
		List filtered = CollectionUtilities.filter(studies, predicate);
		
		if (filtered.isEmpty())
		{
		    return null;
		}
		
		// Studies are sorted by their own natural ordering, and the first one after sorting is
		// returned.
		Collections.sort(filtered);
		
		return (Study2) filtered.get(0);
	}
	
	private static Predicate matchesOrderId(OrderId orderId)
	{
	    return new OrderIdPredicate(orderId);
	}

	static ViewerLayoutHost createDefaultStrategy()
	{
		return new EmptyLayoutSequence();
	}

    public static void displayImage(ViewingFrame frame, int index, Series2 dataset, int frame2, PersistentImageId id, SeriesViewDescription desc, ViewingGridElementContext context)
    {
        PersistentImageIds.checkIdConsistency(dataset.getSeriesInstanceUid(), frame2, id);
        // A null desc is replaced by options that the viewing area container builds for this cell
        // index, modality and image count.
        SeriesViewDescription options = desc != null ? desc : createLayoutOptions(frame, index, dataset.getModality(), dataset.getNumberOfImages());
        ViewingArea viewingArea = frame.getViewingArea();
        // A negative index means the currently selected cell; for example, index -1 becomes the
        // selected index.
        if (index < 0)
        {
            int current = viewingArea.getSelectedIndex();
            index = current;
        }
        // Without a dataset, the cell gets the series UID, frame and image id, and the series is
        // then queued in the layout loader. With a dataset, the frame index is resolved now and
        // the cell gets NOT_USED as its image id.
        if (!dataset.hasDataset())
        {
            // load the series.
            viewingArea.setImage(index, dataset.getSeriesInstanceUid(), frame2, id, options, context);
            FillLayoutLoader.loadSeriesInLayout(frame, Collections.singletonList(dataset));
        }
        else 
        {
            // choose the imageId to use.
            int frameIndex;
            // A real image id takes precedence over frame2 and its dataset's frame index is used;
            // NOT_USED falls back to frame2.
            if (!id.equals(PersistentImageId.NOT_USED))
            {
                frameIndex = PersistentImageIds.findDataset(dataset, id).getFrameIndex();
            }
            else
            {
                frameIndex = frame2;
            }
            viewingArea.placeImage(index, dataset.getSeriesInstanceUid(), frameIndex, PersistentImageId.NOT_USED, options, context);
            
            viewingArea.refreshViews();
        }
    }
    
    public static SeriesViewDescription createLayoutOptions(ViewingFrame frame, int index, Modality modality, int numberImages)
    {
        return frame.getViewingAreaContainer().createLayout(index, modality, numberImages);
    }
}
