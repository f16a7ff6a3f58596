/*
 * Receives the located series of a load request and places them into a viewing frame. For the
 * first list, onLoaded drops series the frame's handler rejects, loads and lays out the rest,
 * fires the pending load event and registers the load. It then loads all series of the case and
 * asks for presentation loading. When the second list is non-empty, both lists together go through
 * the load dialog with the LoadCallback. Failures to locate series are only reported.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Event.LoadEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.SeriesLoadingHelper;
import com.syrobex.viewer.mainframe.load.LoadListener;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.presentation.PresentationLoader;
import com.syrobex.worklist.integration.OrderId;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

class SeriesLoadListener implements LoadListener
{	private final ViewingFrame mainframe;
	final ImmutableMap locationsByModel;
	private final LoadContext requestInfo;
	private final LoadEvent event;
	private final ImmutableList allSeries;
	private final LoadCallback callback;
	
	public SeriesLoadListener(final ViewingFrame mainframe, final LoadContext requestInfo, final ImmutableMap locationsByModel, final LoadEvent event, final ImmutableList allSeries, final LoadCallback callback) {
		this.requestInfo = requestInfo;
		this.mainframe = mainframe;
		this.locationsByModel = locationsByModel;
		this.event = event;
		this.allSeries = allSeries;
		this.callback = callback;
	}
	
	@Override
	public void onFailed(final List list) {
		DebugUtilities.printError("Unexpected exception while finding SeriesLocations: " + list);
		// Reports how many series could not be located. Those series are skipped, not retried.
		CentralErrorReporter.getInstance().logMessage(this.mainframe.getSession(), "Error getting the series location of " + list.size() + " series. These series will not be loaded.");
	}
	
	@Override
	public void onLoaded(final List list, final List list1) {
		if (!list.isEmpty()) {
			loadSeries(list);
		}
		if (!list1.isEmpty()) {
			// The dialog also receives the first list, so any series just loaded above are offered
			// again alongside the new ones.
			loadNewSeries(ImmutableList.builder().addAll(list).addAll(list1).build());
		}
	}
	
	private void loadNewSeries(final List list) {
		if (list.isEmpty()) {
			return;
		}
		// Locations are mapped back to data models through the key map built before the request.
		final List list1 = LoaderUtilities.mapToDataModels(list, this.locationsByModel);
		SeriesLoadingHelper.loadWithDialogUsing(this.mainframe.getSession(), list1, this.callback);
	}
	
	private void loadSeries(final List list) {
		// Any override handler is cleared before loading. It is set again below only when a load
		// event is attached.
		this.mainframe.clearOverrideHandler();
		final List list1 = this.filterSupportedSeries(list);
		final List models = LoaderUtilities.mapToDataModels(list1, this.locationsByModel);
		// When filtering removed every series, the message wording depends on the modality count.
		// Exactly one distinct modality gives the singular text, and any other count gives the
		// plural text.
		if (list1.isEmpty()) {
			Log.warning("loadSeries(): list of series to load is empty after removing unsupported series.");
			this.showModalityMessage(this.countModalities(models) == 1);
			return;
		}
		// The models are loaded into the frame first, and the list this returns is what
		// layoutStudies arranges.
		final List list2 = LoaderUtilities.loadItemsIntoFrame(models, this.mainframe);
		final OrderId id = ViewerFrameUtils.toOrderId(this.mainframe.getFrameContext().getWorkflowItemId());
		// Requests of type ADD_TO_CURRENT are not accepted on this path and end in
		// IllegalStateException.
		if (this.requestInfo.getRequestType() == LoadRequestType.ADD_TO_CURRENT) {
			throw new IllegalStateException("LoadType cannot be LoadRequestType.ADD_TO_CURRENT");
		}
		this.mainframe.getViewerLayout().layoutStudies(list2, id);
		// The load event is fired only after layout. The frame is set on the event first, and the
		// event's session is installed as the override handler.
		if (this.event != null) {
			this.event.setMainframe(this.mainframe);
			this.mainframe.setOverrideHandler(this.event.getSession());
			this.mainframe.fireEvent(this.event);
		}
		// Only the supported located series are registered with the load manager.
		this.mainframe.getLoadManager().registerLoad(list1);
		// finishLoad receives the related series of the whole case, not the list just loaded.
		this.finishLoad(this.allSeries);
	}
	
	private void showModalityMessage(final boolean b) {
		if (b) {
			MultiMonitorOptionDialog.showMessageDialog(this.mainframe, "The modality for the data you requested is not supported.", "Modality not supported", JOptionPane.ERROR_MESSAGE);
		} else {
			MultiMonitorOptionDialog.showMessageDialog(this.mainframe, "The modalities for the data you requested are not supported.", "Modalities not supported", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private List filterSupportedSeries(final List list) {
		final Predicate predicate = this.mainframe.getFullHandler().getAllPredicate();
		return CollectionUtilities.filter(list, new SeriesLocationPredicate(this, predicate));
	}
	
	/**
	 * Counts distinct Modality values, so duplicates collapse. Models with no modality add a null
	 * entry, which is counted once.
	 */
	private int countModalities(final List list) {
		final Set hashSet = Sets.newHashSet();
		final Iterator<DataModel> iterator = list.iterator();
		while (iterator.hasNext()) {
			hashSet.add((String)iterator.next().getProperty(DicomAttribute.Modality));
		}
		return hashSet.size();
	}
	
	/**
	 * Loads all given items into the frame and lays out the whole viewer again. It then requests
	 * presentation loading for those items from the session's data source.
	 */
	private final void finishLoad(final List list) {
		LoaderUtilities.loadItemsIntoFrame(list, this.mainframe);
		this.mainframe.getViewerLayout().relayout();
		this.mainframe.requestLoadFor(PresentationLoader.class, this.requestInfo.getRequestType(), list, ImmutableList.of(this.mainframe.getSession().getDataSource()));
	}
}
