/*
 * Static helpers that search data sources, group DataModels or DataSets by data source, and start
 * asynchronous load tasks whose outcomes reach listeners through the event thread invoker. A
 * grouped load runs one composite task per data source under a single
 * BasicCompositeTaskController, which a CompositeProgressListener finishes once the reported tasks
 * match the controller count. Other helpers register models as DataSets in a store or frame, pick
 * and raise the frame a load targets, build search matches, and build series and study records
 * from a DataSet's header when it carries none.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;
import MelvaVo.SeriesRecordHeader;
import MelvaVo.DataSet;
import MelvaVo.Series2;
import MelvaVo.DataModelDataSet;
import MelvaVo.DatasetStore;
import MelvaVo.AreaSeriesSource;
import MelvaVo.InProgressSeriesTracker;
import MelvaVo.InternalDataSource;
import MelvaVo.LoadCallback;
import MelvaVo.CentralErrorReporter;
import MelvaVo.StatusValue;
import MelvaVo.Study2;

import Viewer.Event.WorkflowItemIdEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameManager;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.DicomObjectLoader;
import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;
import Viewer.Util.DataSourceManager;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SearchMatchValidator;
import com.syrobex.viewer.export.dicomdir.SeriesLoader;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class LoaderUtilities {
	/**
	 * Maps an item to its data source. loadAllBlocking uses it so that items with no source are
	 * left out.
	 */
	public static final Transformer itemKeyTransformer = new ItemKeyTransformer();
	/**
	 * Maps a DataModel to its series instance UID, the key used by createKeyMap.
	 */
	public static final Transformer seriesUidTransformer = new SeriesUidTransformer();
	/**
	 * Most model loads startAllCallables runs at the same time.
	 */
	private static final int THREAD_COUNT = 2;

	/**
	 * Starts a load for each of the models, at most two at a time.
	 */
	public static TaskController startAllCallables(List models, CallListener listener) {
		// Each model becomes a bundle whose callable asks that model's own data source to create
		// the load task.
		List callableBundles = (List) CollectionUtils.collect(models, new ModelToBundleTransformer());
		// The caller's listener sits behind an AccumulatingCallListener, and callbacks go through
		// the event thread invoker.
		return AsynchronousCallableExecutor.doAllFunctions(callableBundles, new AccumulatingCallListener(listener),
																Invoker.EVENT_THREAD_INVOKER, THREAD_COUNT);
	}

	/**
	 * Groups DataModels into related lists based on the DataSource property.
	 */
	public static Map groupByDataSource(List models) {
		Transformer getUid = new DataModelBuilder.GetPropertyTransformer(DataSource.dataSourceProperty);
		Transformer studySeriesFactory = new StudySeriesKeyTransformer();
		// The first transformer keys each group by the model's data source. The second turns each
		// model into the StudySeriesKey stored in that group's list.
		return CollectionUtilities.groupRelated(models, getUid, studySeriesFactory);
	}

	public static TaskController startComposite(List models, CompositeCallListener delegate) {
		// Grouping comes first because startGroupedCalls creates one task per data source.
		return startGroupedCalls(groupByDataSource(models), delegate);
	}

	public static void loadRequest(LoadContext context, List models, LoadListener listener) {
		// The LoadListener is reached through a LoadResultCallback behind an
		// AccumulatingCallListener.
		CompositeCallListener accumulator = new AccumulatingCallListener(new LoadResultCallback(listener));
		TaskController taskController = startComposite(models, accumulator);

		// Gives the context the composite controller, so cancelling the load through the context
		// acts on the whole grouped load.
		context.addCancellable(taskController);
	}

	public static TaskController startForItems(ImmutableList items, LoadListener listener) {
		return startForGroups(groupItemsBySeriesKey(items), listener);
	}

	public static TaskController startForGroups(Map groupedMap, LoadListener listener) {
		CompositeCallListener composite = new AccumulatingCallListener(new LoadResultCallback(listener));

		return startGroupedCalls(groupedMap, composite);
	}

	public static TaskController startGroupedCalls(Map groupedMap, CompositeCallListener delegate) {
		List controllers = new ArrayList();
		// The same controllers list goes to the composite cancellable and to the progress
		// listener, and it is filled by the loop below.
		Cancellable compositeCancel = CancellableUtilities.createComposite(controllers);
		final BasicCompositeTaskController composite = new BasicCompositeTaskController(compositeCancel, delegate,
																							Invoker.EVENT_THREAD_INVOKER);

		// This listener counts finished tasks against the size of controllers and then finishes
		// the composite.
		CompositeProgressListener compositeListener = new CompositeProgressListener(composite, controllers);

		for (Iterator itX = groupedMap.keySet().iterator(); itX.hasNext();) {
			DataSource dataSource = (DataSource) itX.next();
			List modelsFromThislSource = (List) groupedMap.get(dataSource);

			// One composite task per data source, each given that source's grouped list and the
			// shared progress listener.
			TaskController controller = dataSource.getSearchSource().createCompositeTask(modelsFromThislSource, compositeListener);

			controllers.add(controller);
		}

		// if the caller gave us no load tasks, nothing else would ever finish the composite
		if (groupedMap.isEmpty()) {
			composite.finished();
		}
		// Callers get the composite controller, not the per-source controllers.
		return composite;
	}

	/**
	 * Sorts the series with a ListOrderComparator over the wanted order, then keeps one model per series instance UID.
	 * 
	 * @param unorderedSeries
	 *            the models to sort
	 * @param wantedOrder
	 *            the order to sort by
	 */
	public static List sortAndDeduplicateSeries(List unorderedSeries, List wantedOrder) {
		// Sorting comes first so the model kept for each UID follows the wanted order, and
		// distinctByProperty keeps that order in the result.
		return distinctByProperty(CollectionUtilities.sort(unorderedSeries, new ListOrderComparator(wantedOrder)),
									DicomAttribute.SeriesInstanceUID);
	}

	/**
	 * Creates a list of DataModels with one entry per distinct value for the given property
	 */
	private static List distinctByProperty(List items, ModelProperty modelProp) {
		// A LinkedHashMap keeps first-seen order, so the first model for each key is kept. For
		// UIDs A, B, A the result is the first A, then B.
		Map distinctModels = new LinkedHashMap();
		for (Iterator itX = items.iterator(); itX.hasNext();) {
			DataModel model = (DataModel) itX.next();
			String key = (String) model.getProperty(modelProp);
			// Models lacking the property share the null key, so only the first of them is kept.
			if (!distinctModels.containsKey(key)) {
				distinctModels.put(key, model);
			}
		}
		// Result order follows the input order.
		return new ArrayList(distinctModels.values());
	}

	public static List currentItems() {
		// Returns the data source list of the manager held inside the DataSourceManager singleton.
		return DataSourceManager.getInstance().getDataSourceManager().getDataSources();
	}

	public static DataModels.SearchFramework.Match buildPatientAccessionMatch(String accession, String patientId) {
		DataModels.SearchFramework.Term patientTerm = new DataModels.SearchFramework.Term(DicomAttribute.PatientID
																								.getName(),
																							Operator.EQUALS, patientId);
		DataModels.SearchFramework.Term accessionTerm = new DataModels.SearchFramework.Term(
																							DicomAttribute.AccessionNumber
																									.getName(),
																							Operator.EQUALS, accession);

		// Both terms use EQUALS and are passed together to SearchMatchValidator.buildMatch.
		return SearchMatchValidator.buildMatch(new DataModels.SearchFramework.Term[] { patientTerm, accessionTerm });
	}

	public static DataModels.SearchFramework.Match buildStudyMatch(String studyInstanceUid) {
		DataModels.SearchFramework.Term studyTerm = new DataModels.SearchFramework.Term(
																						DicomAttribute.StudyInstanceUID
																								.getName(),
																						Operator.EQUALS, studyInstanceUid);

		return SearchMatchValidator.buildMatch(new DataModels.SearchFramework.Term[] { studyTerm });
	}

	public static DataModels.SearchFramework.Match buildPatientMatch(String patientId) {
		DataModels.SearchFramework.Term patientTerm = new DataModels.SearchFramework.Term(DicomAttribute.PatientID
																								.getName(),
																							Operator.EQUALS, patientId);

		return SearchMatchValidator.buildMatch(new DataModels.SearchFramework.Term[] { patientTerm });
	}

	public static DataModels.SearchFramework.Match buildPatientIdsMatch(Collection patientIds) {
		// The IDs are joined into one operand, giving a single EXACTLYIN term instead of one term
		// per ID.
		String exactlyInString = Operator.joinOperand(new ArrayList(patientIds));
		DataModels.SearchFramework.Term patientIdsTerm = new DataModels.SearchFramework.Term(DicomAttribute.PatientID
																								.getName(),
																							Operator.EXACTLYIN,
																							exactlyInString);

		return SearchMatchValidator.buildMatch(new DataModels.SearchFramework.Term[] { patientIdsTerm });
	}

	/**
	 * Loads all the DataModels into the correct store, then registers them to the container.
	 */
	public static void loadEach(List models, DatasetStore store, AreaSeriesSource areaSource) {
		for (Iterator j = models.iterator(); j.hasNext();) {
			DataModel model = (DataModel) j.next();
			DataSource source = (DataSource) model.getProperty(DataSource.dataSourceProperty);
			// Wraps the model in a DataModelDataSet and registers it with the store under the
			// model's own data source.
			DataSet item = store.makeSeries(new DataModelDataSet(model), source);
			areaSource.add(item);
			// The item is added to the area source before the view reference obtained from
			// makeSeries is released.
			item.removeViewReference();
		}
	}

	public static void notifyItems(List seriesObjects, AreaSeriesSource areaSource) {
		for (Iterator i = seriesObjects.iterator(); i.hasNext();) {
			AbstractSeries series = (AbstractSeries) i.next();
			Series2 dataSet = areaSource.get(series.getSeriesInstanceUid());
			// Series with no entry in the area source are skipped. Matched entries take the
			// AbstractSeries as their data source.
			if (dataSet == null) {
				continue;
			}
			dataSet.setDataSource(series);
		}
	}

	public static Map loadAllBlocking(ViewerSession session, AreaSeriesSource areaSource, double szDataAvailable,
			SeriesLoadOutcomeListener listener) {
		// Failures keyed by AbstractSeries. An empty map means no series failed.
		Map exceptions = new HashMap();
		List seriesToLoad = CollectionUtilities.collectIgnoreNull(areaSource.getAll(), itemKeyTransformer);
		DatasetStore datasetStore = session.getDatasetStore();
		DatasetLoaderManager loaderManager = session.getDatasetLoader();
		for (Iterator i = seriesToLoad.iterator(); i.hasNext();) {
			AbstractSeries abstractSeries = (AbstractSeries) i.next();
			// The store's DataSet for the UID is looked up and its view reference released before
			// the load runs.
			DataSet series = datasetStore.getSeries(abstractSeries.getSeriesInstanceUid());
			series.removeViewReference();
			try {
				// Modalities without images load only their series header. Others run a full
				// SeriesLoader with no progress display.
				if (!series.getModality().isModalityWithImages()) {
					DicomObjectLoader.loadSeriesHeader(session, abstractSeries, DicomObjectSupplierListProducerFactory
																												.create());
				} else {
					SeriesLoader loader = new SeriesLoader(loaderManager, abstractSeries, szDataAvailable);
					// Marked in progress just before the load. The finally block clears the mark
					// whether the load returns or throws.
					InProgressSeriesTracker.getInstance().markInProgress(abstractSeries.getSeriesInstanceUid());
					loader.load(ProgressMeter.NULL_PROGRESS_METER);
				}
				DebugManager.getDefault().printTrace(
						MessageFormat.format("LoaderUtilities.waitForAllDataBlocking() successfully downloaded -> {0} from {1}",
								abstractSeries.getSeriesInstanceUid(), series.getRemoteDataSource().getDescription()));
				listener.onSuccess(series);
				// Only successful series are removed from the area source, so failed ones stay in
				// it.
				areaSource.remove(series);
			} catch (Throwable t) {
				exceptions.put(abstractSeries, t);
				listener.onFailure(abstractSeries, t);
			} finally {
				InProgressSeriesTracker.getInstance().markFinished(abstractSeries.getSeriesInstanceUid());
			}
		}
		return exceptions;
	}

	/**
	 * Groups the items into related lists with a DataSourceTransformer.
	 */
	public static Map groupByKey(List items) {
		Transformer getProvider = new DataSourceTransformer();
		return CollectionUtilities.groupRelated(items, getProvider);
	}

	/**
	 * @return Map of series instance UID -> item
	 */
	public static Map createKeyMap(List serieses) {
		return CollectionUtilities.createMap(serieses, seriesUidTransformer);
	}

	/**
	 * @see SearchCallable
	 * @see SeriesListCallback
	 * @see StudyListCallback
	 */
	public static TaskController searchAndLoad(Match searchMatch, List itemsToSearch, CallListener listener) {
		// Searches the internal scope and passes doLoad as true.
		SearchScope scope = SearchScope.SEARCH_INTERNAL;
		return searchAndLoadInScope(searchMatch, itemsToSearch, scope, listener, true);
	}

	private static CallListener createSearchListener(TaskControllerHelper helper, List itemsToSearch, boolean doLoad) {
		return new StudyListCallback(doLoad, helper);
	}

	/**
	 * @param doLoad
	 *            Should we load the series
	 */
	static CallListener createCountListener(TaskControllerHelper helper, boolean doLoad) {
		return new SeriesListCallback(doLoad, helper);
	}

	/**
	 * Searches the given data sources for the match within the given scope.
	 */
	public static TaskController searchAndLoadInScope(Match searchMatch, List dataSourcesToLoad, SearchScope scope,
			CallListener listener, boolean doLoad) {
		// The helper sends outcomes to the caller's listener through the event thread invoker and
		// owns the controller that is returned.
		TaskControllerHelper helper = new TaskControllerHelper(listener, Invoker.EVENT_THREAD_INVOKER);
		CallListener searchListener = createSearchListener(helper, dataSourcesToLoad, doLoad);
		// Search results pass through an AccumulatingCallListener to the StudyListCallback, which
		// receives the doLoad flag.
		CallListener accumulator = new AccumulatingCallListener(searchListener);

		// The search runs over the given data sources. SearchCallable splits it into batches of
		// 1000.
		SearchCallable searchCallable = new SearchCallable(dataSourcesToLoad, searchMatch, scope);
		helper.startNewTask(searchCallable, accumulator);

		return helper.getTaskController();
	}

	/**
	 * Returns a string describing the terms in a clause.
	 */
	public static String describeClause(Clause clause) {
		// A null clause gives an empty string, and so does a clause with no terms.
		if (clause == null) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();

		// failed stays true until the parenthesis opens. After that it blocks any further opening
		// and tells the code after the loop to close it.
		boolean failed = true;
		for (Iterator itCT = clause.getTermList().iterator(); itCT.hasNext();) {
			Term term = (Term) itCT.next();
			DicomAttribute attribute = DicomAttribute.getAttributeFromName(term.getAttribute());
			// Known DICOM attribute names show their description, and other names show the raw
			// attribute string.
			if (attribute != null) {
				buffer.append(attribute.getDescription() + ": " + term.getValue());
			} else {
				buffer.append(term.getAttribute() + ": " + term.getValue());
			}
			// For two terms with values 7 and 9 the result is the first description, ": 7 (", the
			// second description, ": 9", then ")". A single term gets no parentheses.
			if (itCT.hasNext() && failed) {
				buffer.append(" (");
				failed = false;
			}
		}
		if (!failed) {
			buffer.append(")");
		}
		return buffer.toString();
	}

	/**
	 * Extracts the cause for each exception
	 */
	static List unwrapExceptionCauses(List exceptions) {
		List causes = Lists.newArrayList();
		// Each element must be an ExecutionException or the loop's cast fails. The causes keep
		// input order.
		for (ExecutionException exeEx : (List<ExecutionException>) exceptions) {
			causes.add(exeEx.getCause());
		}
		return causes;
	}

	/**
	 * Creates DataSets in the session's store for the frame's filtered models; those which pass the frame's filter join
	 * the frame's series (its stacking session's items) and are returned.
	 */
	public static List loadItemsIntoFrame(List dataModels, ViewingFrame targetFrame) {
		DatasetStore dataStore = targetFrame.getSession().getDatasetStore();
		List existingItems = Lists.newArrayList();
		// Models the frame's default filter rejects never become DataSets.
		dataModels = targetFrame.filterItemsByDefault(dataModels);
		for (Iterator itDM = dataModels.iterator(); itDM.hasNext();) {
			DataModel model = (DataModel) itDM.next();
			DataSet dataSet = dataStore.makeSeries(new DataModelDataSet(model),
													(DataSource) model.getProperty(DataSource.dataSourceProperty));
			// Only DataSets the stacking session accepts are returned. Each one is released below
			// whether it was accepted or not.
			if (targetFrame.getStackingSession().addDataItem(dataSet)) {
				existingItems.add(dataSet);
			}
			dataSet.removeViewReference();
		}
		return existingItems;
	}

	public static boolean applyWorkflowItemFilter(final ViewerFrameManager windowManager, final String orderId,
			final String sourceId) {
		// The id is built from sourceId then orderId, and a frame whose active workflow item is
		// the same order gets activated.
		UniversalWorkflowItemId workflowItemId = new UniversalWorkflowItemId(sourceId, orderId);
		return applyFilterToFrame(windowManager, matchWorkflowItem(workflowItemId));
	}

	/**
	 * Activate a Frame we found matching the predicate
	 */
	public static boolean applyFilterToFrame(final ViewerFrameManager windowManager, Predicate predicate) {
		boolean foundItem = windowManager.activateFrameMatching(predicate);

		// The event is fired at the primary window only when some frame matched and a primary
		// window exists.
		ViewingFrame frame = windowManager.getPrimaryWindow();
		if (foundItem && frame != null) {
			frame.fireEvent(new WorkflowItemIdEvent(frame));
		}
		return foundItem;
	}

	/**
	 * Predicate to match order id
	 */
	public static Predicate matchWorkflowItem(final UniversalWorkflowItemId id) {
		return new WorkflowItemPredicate(id);
	}

	/**
	 * Looks up the DataModel of each series by its series instance UID, dropping series without one.
	 */
	public static List mapToDataModels(List sopUidLocations, Map seriesOrderUids) {
		// Each AbstractSeries is looked up by its series instance UID in seriesOrderUids. A UID
		// with no entry gives null, and that series is dropped.
		return CollectionUtilities.collectIgnoreNull(sopUidLocations, new ModelLookupFunction(seriesOrderUids));
	}

	/**
	 * Creates a LoadCallback which loads into the session's main frame.
	 */
	public static LoadCallback createLoadRequestHandler(ViewerSession session) {
		return new LoadRequestHandler(session);
	}

	public static ViewingFrame selectFrameByType(LoadRequestType loadRequestType, WindowHolder frameHolder) {
		// LOAD_IN_NEW gives the quaternary window and LOAD_IN_PRIMARY the secondary window. Any
		// other type, ADD_TO_CURRENT included, gives the primary window.
		if (loadRequestType == LoadRequestType.LOAD_IN_NEW) {
			return frameHolder.getQuaternaryWindow();
		} else if (loadRequestType == LoadRequestType.LOAD_IN_PRIMARY) {
			return frameHolder.getSecondaryWindow();
		} else {
			return frameHolder.getPrimaryWindow();
		}
	}

	public static ViewingFrame resolveTargetFrame(WindowHolder frameHolder, LoadContext context,
			UniversalWorkflowItemId workflowItemId) {
		LoadRequestType loadRequestType = context.getRequestType();
		ViewingFrame targetFrame = selectFrameByType(loadRequestType, frameHolder);

		// A missing frame is logged and null is returned before any association or window change.
		if (targetFrame == null) {
			Viewer.Util.Log.warning("Could not determine ViewingFrame to load from! This shouldn't happen! "
					+ loadRequestType + " UWII:" + workflowItemId);
			return null;
		}

		// Any type other than ADD_TO_CURRENT must associate the workflow item and context with the
		// frame. If the frame context refuses, null is returned and the frame is neither raised
		// nor recorded.
		if (loadRequestType != LoadRequestType.ADD_TO_CURRENT) {
			if (!targetFrame.getFrameContext().associateLoad(workflowItemId, context)) {
				return null;
			}
		}

		// Only a frame that passed these checks is brought to the front and stored as the holder's
		// secondary window.
		PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(targetFrame);
		frameHolder.setSecondaryWindow(targetFrame);
		return targetFrame;
	}

	/**
	 * Groups the items by their remote data source, each item as its study/series key.
	 * 
	 * @param items
	 *            the DataSets to group
	 * @return Map of remote data source -> SeriesImageKey list
	 */
	public static ImmutableMap groupItemsBySeriesKey(List items) {
		Map groupsBySource = CollectionUtilities.groupRelated(items, new ItemSourceTransformer(),
																new ItemSearchKeyTransformer());

		// The grouping is copied into an ImmutableMap, so callers cannot change it.
		return ImmutableMap.copyOf(groupsBySource);
	}

	/**
	 * Index the models by series UID, for easy lookup
	 */
	public static Map createSeriesMap(List dataSets) {
		// Each DataSet first becomes a composite series/study model, and the map is keyed by the
		// series UID read from that model.
		return CollectionUtilities.createMap(toDataModels(dataSets), new SeriesUidFunction());
	}

	/**
	 * Converts each DataSet into a composite series/study DataModel.
	 */
	private static List toDataModels(List dataSets) {
		return CollectionUtilities.collect(dataSets, new ItemToCompositeModel());
	}

	/**
	 * Returns the item's existing SeriesRecord if it has one, or else builds a new one linked to a new StudyRecord.
	 */
	static SeriesRecord createSeriesRecord(DataSet item) {
		// An existing record is reused when it comes from a SeriesRecordHeader, or from a
		// DataModelDataSet model's series property. A DataModelDataSet whose model lacks that
		// property falls through to building a new record.
		Object header = item.getSeriesHeader();
		if (header instanceof SeriesRecordHeader) {
			return ((SeriesRecordHeader) header).getSeriesRecord();
		} else if (header instanceof DataModelDataSet) {
			SeriesRecord existingRecord = (SeriesRecord) ((DataModelDataSet) header).getModel().getProperty(
																												IntelePacsDataSourceProvider.SERIES_PROPERTY);
			if (existingRecord != null) {
				return existingRecord;
			}
		}

		// The study record is built first so the new series record can be linked to it and added
		// to it.
		StudyRecord studyRecord = createStudyRecord(item);

		Map map = new HashMap();
		map.put("Mod", item.getModality().getModalityString());
		map.put("SerInsUID", item.getSeriesInstanceUid());
		// The image count is stored as a string, so 12 images give "12".
		map.put("Image%", String.valueOf(item.getNumberOfImages()));
		// Only the INTERNAL source, compared by identity, counts as ONLINE. Any other source is
		// UNKNOWN.
		if (item.getDataSource() == InternalDataSource.INTERNAL) {
			map.put("Status", StatusValue.ONLINE);
		} else {
			map.put("Status", StatusValue.UNKNOWN);
		}
		// From here the header is cast to SeriesHeader, so on this path it must be one.
		map.put("SerNum", ((SeriesHeader) header).getSeriesNumber());
		map.put("SerDes", item.getDescription());
		map.put("PatID", ((SeriesHeader) header).getPatientId());
		map.put("PName", ((SeriesHeader) header).getPatientName());

		SeriesRecord seriesRecord = new SeriesRecord(map, studyRecord);
		studyRecord.addSeries(seriesRecord);
		seriesRecord.setSerDate(item.getSeriesDate());
		seriesRecord.setSeriesLocation(item.getDataSource());
		// Only INTERNAL items are marked as not offline. Others keep the record's default.
		if (item.getDataSource() == InternalDataSource.INTERNAL) {
			seriesRecord.setOffline(false);
		}
		return seriesRecord;
	}

	private static StudyRecord createStudyRecord(DataSet item) {
		SeriesHeader sh = item.getSeriesHeader();
		Study2 study = item.getStudy();

		HashMap map = new HashMap();
		map.put("PatID", sh.getPatientId());
		map.put("StuInsUID", sh.getStudyInstanceUid());
		// The series count is stored as a string.
		map.put("Ser%", String.valueOf(study.getSeriesCount()));
		map.put("PName", sh.getPatientName());
		map.put("AccNum", sh.getStudyAccessionNumber());
		map.put("Mod", modalitySummary(study));
		map.put("StuDes", study.getDescription());
		map.put("Status", StatusValue.UNKNOWN);

		StudyRecord studyRecord = new StudyRecord(map);
		Date studyDate = study.getStudyDate();
		// A missing study date leaves the record's date unset instead of passing null.
		if (studyDate != null) {
			studyRecord.setStuDate(studyDate);
		}
		return studyRecord;
	}

	private static String modalitySummary(Study2 study) {
		// The study's distinct modalities are joined into one value by StudyRecord.joinStudyUids.
		return StudyRecord.joinStudyUids(collectModalities(study));
	}

	private static List collectModalities(Study2 study) {
		List modalities = new ArrayList();
		for (DataSet series : (List<DataSet>) study.getSeriesList()) {
			String modality = series.getModality().getModalityString();
			// Keeps first-occurrence order without duplicates, so series CT, MR, CT give CT, MR.
			if (!modalities.contains(modality)) {
				modalities.add(modality);
			}
		}
		return modalities;
	}

	public static void reportLocationErrors(ViewerSession session, List exceptions) {
		// With an empty list nothing is logged or reported.
		if (exceptions.isEmpty()) {
			return;
		}
		for (ExecutionException e : (List<ExecutionException>) exceptions) {
			Viewer.Util.Log.exception("Could not get a SeriesLocation", e);
		}

		// Each exception is logged on its own first, then one message gives the count. Three
		// failures report 3 series.
		CentralErrorReporter.getInstance().logMessage(session,
												"Error getting the series location of " + exceptions.size()
														+ " series. These series will not be loaded.");
	}

	public static ImmutableList filterAvailable(DatasetStore store, ImmutableList abstractSerieses) {
		// Keeps series whose DataSet is in the store but has no dataset yet. Series missing from
		// the store are dropped.
		List filteredSeriesList = new ArrayList(abstractSerieses.size());
		for (Iterator i = abstractSerieses.iterator(); i.hasNext();) {
			AbstractSeries series = (AbstractSeries) i.next();
			DataSet dataSet = store.getSeries(series.getSeriesInstanceUid());
			if (dataSet == null) {
				continue;
			}

			try {
				if (!dataSet.hasDataset()) {
					filteredSeriesList.add(series);
				}
			} finally {
				dataSet.removeViewReference();
			}
		}

		return ImmutableList.copyOf(filteredSeriesList);
	}
}
