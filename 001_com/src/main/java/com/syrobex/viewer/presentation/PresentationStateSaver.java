/*
 * Saves the viewer's current display as DICOM presentation-state objects. savePresentationStates
 * picks one series view per group, asking the user through a conflict dialog when a group has
 * several. It can skip saving when nothing differs from the captured original stacks. It then
 * builds presentation objects per study, merges them with existing study presentations, filters
 * them through the store and uploads them. Finally it parses the PR objects back into
 * StudyPresentation values. The class holds no state; every builder needs an order id on the
 * active view, otherwise the worklist builders return empty multimaps.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.MeasurementReportBuilder;
import MelvaVo.MeasurementReportExporter;
import MelvaVo.PresentationStateConflictDialog;
import MelvaVo.SeriesImageKey;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.OverlayConfig;
import Viewer.Imaging.SliceDisplay.OverlayState;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.KeyImage.PresentationStateBuilder;
import Viewer.KeyImage.SeriesInfo;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.Util.AeTitleProvider;
import Viewer.Util.DicomHelper;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresentationStateSaver {

	/**
	 * Returns a Pair of the parsed StudyPresentation list and the selected SeriesView list. It
	 * returns null when no views are selected, when the user cancels a conflict dialog, or when
	 * allowMultiplePresentations is set and nothing was modified. viewerStacks must hold a
	 * captured ViewerStack for each selected view's series key, otherwise isModified throws
	 * IllegalArgumentException.
	 */
	static Pair savePresentationStates(ViewingFrame frameModel, PresentationStateStore objectFilter, PresentationParserRegistry registry,
			OrderId currentOrderId, Map viewerStacks, PresentationStateUploader uploader, CallListener listener,
			ModificationSetProvider presentationItemProvider, Map studyPresentations, boolean allowMultiplePresentations)
			throws DicomException {
		// The session's clinical-trial flag decides whether conflict dialogs are shown. It is read
		// again later to decide whether measurement reports are built.
		boolean save = isSaveEnabled(frameModel);
		
		DebugManager.getDefault().printTrace("====[ Saving Presentation State ]====");
		
		Map seriesByStudy = ViewingAreaUtils.groupSeriesByStudy(frameModel, currentOrderId);
		// The list holds SeriesView elements, not viewports; the helpers below convert them with
		// extractSlices.
		ImmutableList slices = selectSlicesToSave(frameModel, seriesByStudy, allowMultiplePresentations, save);
		
		if (slices.isEmpty()) {
			DebugManager.getDefault().printTrace("No presentation state to save.");
			return null;
		}
		
		// The modification check runs only when multiple presentations are allowed; otherwise
		// saving proceeds even for an unchanged display.
		if (allowMultiplePresentations && !isModified(viewerStacks, slices, presentationItemProvider)) {
			DebugManager.getDefault().printTrace("Not saving a presentation state, since the user has not made any manipulations.");
			return null;
		}

		DebugManager.getDefault().printTrace("Saving a presentation state for the current order: " + currentOrderId.toString());
		
		extractSlices(slices);
		// The built objects come first and the directly built ones are appended after them; the
		// combined multimap then passes through the store's filter.
		ImmutableListMultimap allPresentations = mergeWithPresentationStates(frameModel, 
				buildPresentationMultimap(frameModel, studyPresentations, slices), objectFilter, slices);

		// The upload is started before the objects are parsed, and the listener receives its
		// outcome.
		uploader.uploadStates(ViewerSession.createConnectionParams(frameModel.getSession()), allPresentations.values(), listener);
		
		// The size counts every value across all studies, measurement reports included. For
		// example, 1 gives "Saving Presentation State..." and 3 gives "Saving 3 Presentation
		// States....".
		String message = allPresentations.size() == 1 
			? "Saving Presentation State..." 
			: "Saving " + allPresentations.size() + " Presentation States....";
		
		frameModel.getStatusBar().setMessage(message);
		
		List presentations = buildPresentationStateList(objectFilter, registry, allPresentations);
		
		return new Pair(presentations, slices);
	}

	/**
	 * Builds presentation states from the slices accepted by notFovia(), then merges them per
	 * study with any existing StudyPresentation. The same slices, grouped by study UID, supply the
	 * target datasets.
	 */
	private static ImmutableListMultimap buildPresentationMultimap(ViewingFrame frameModel, Map studyPresentations,
			ImmutableList slices) throws DicomException {
		List nonFoviaSlices = filterSlices(slices, PresentationPredicates.notFovia());
		ImmutableListMultimap datasetsByStudy = groupByStudyUid(nonFoviaSlices);
		ImmutableListMultimap newSlicePresentations = buildPresentationStatesForWorklist(frameModel, nonFoviaSlices);
		return buildPresentationObjects(newSlicePresentations, datasetsByStudy, studyPresentations, PresentationPredicates.notSupported());
	}

	/**
	 * Builds the slices accepted by the other predicate directly, without merging, and combines
	 * them with the already merged objects. The order is kept within each study key.
	 */
	private static ImmutableListMultimap mergeWithPresentationStates(ViewingFrame frameModel, ImmutableListMultimap builtPresentations, 
			PresentationStateStore objectFilter, ImmutableList slices) throws DicomException {
		List foviaSlices = filterSlices(slices, PresentationPredicates.fovia());
		ImmutableListMultimap worklistPresentations = buildPresentationStatesForWorklist(frameModel, foviaSlices);
		ImmutableListMultimap.Builder allPresentationsBuilder = ImmutableListMultimap.builder();
		allPresentationsBuilder.putAll(builtPresentations);
		allPresentationsBuilder.putAll(worklistPresentations);
		return applyObjectFilter(objectFilter, allPresentationsBuilder.build());
	}

	/**
	 * Converts each SeriesView to its first image's slice viewport and then filters. The result is
	 * copied because Collections2.filter returns a live view.
	 */
	private static ImmutableList filterSlices(ImmutableList slices, Predicate notFoviaFilter) {
		Collection filtered = Collections2.filter(extractSlices(slices), notFoviaFilter);
		return ImmutableList.copyOf(filtered);
	}

	/**
	 * Groups datasets under their study instance UID. Repeated UIDs keep every dataset, in input
	 * order.
	 */
	private static ImmutableListMultimap groupByStudyUid(List slices) {
		ImmutableListMultimap.Builder builder = ImmutableListMultimap.builder();
		for (Iterator iter = slices.iterator(); iter.hasNext();) {
			SliceViewport sliceViewport = (SliceViewport) iter.next();
			ImageDataset dataset = sliceViewport.getDatasetView();
			builder.put(dataset.getSeriesHeader().getStudyInstanceUid(), dataset);
		}
		return builder.build();
	}

	/**
	 * For each study key, in first-insertion order, only the objects the store returns from
	 * filterObjectsFor are kept.
	 */
	private static ImmutableListMultimap applyObjectFilter(PresentationStateStore objectFilter, ImmutableListMultimap mergedMap)
			throws DicomException {
		ImmutableListMultimap.Builder builder = ImmutableListMultimap.builder();
		for (Iterator iter = mergedMap.keySet().iterator(); iter.hasNext();) {
			String studyUid = (String) iter.next();
			builder.putAll(studyUid, objectFilter.filterObjectsFor(studyUid, mergedMap.get(studyUid)));
		}
		return builder.build();
	}
	
	/**
	 * Only studies present in builtInternally appear in the result. A study missing from the
	 * target map gets an empty dataset list, and a missing StudyPresentation is passed as
	 * Optional.absent().
	 */
	static ImmutableListMultimap buildPresentationObjects(ImmutableListMultimap builtInternally, ImmutableListMultimap targetDatasetsByStudyUid, 
			Map studyPresentations, Predicate excludeUnsupportedPresentation) throws DicomException {
		ImmutableListMultimap.Builder allPresentations = ImmutableListMultimap.builder();
		
		for (Iterator iter = builtInternally.keySet().iterator(); iter.hasNext();) {
			String studyUid = (String) iter.next();
			ImmutableList builtFiltered = builtInternally.get(studyUid);
			ImmutableList imageDatasets = targetDatasetsByStudyUid.get(studyUid);
			StudyPresentation sp = (StudyPresentation) studyPresentations.get(studyUid);
			List merged = PresentationStateMerger.merge(builtFiltered, imageDatasets, Optional.fromNullable(sp), excludeUnsupportedPresentation, studyUid);
			allPresentations.putAll(studyUid, merged);
		}
		
		return allPresentations.build();
	}

	static boolean hasOrderId(ViewingFrame frameModel) {
		return(findOrderId(frameModel) == null) ? false : true;
	}

	/**
	 * Returns null when there is no active image set, or when its dataset is empty or computed.
	 * Otherwise it returns the series' layout series.
	 */
	public static OrderId findOrderId(ViewingFrame frameModel) {
		SeriesView seriesView = frameModel.getActiveImageSet();
		if (seriesView == null)
			return null;
		ImageDataset dataset = seriesView.getDataset();
		if (dataset.isEmpty2() || dataset.isComputed()) {
			return null;
		}
		return dataset.getSeries().getLayoutSeries();
	}

	/**
	 * The viewports are built fresh from the datasets with default display settings, so the result
	 * reflects a default display rather than what is currently on screen.
	 */
	public static ImmutableListMultimap buildFromSlices(List slices, ViewingFrame frameModel) throws DicomException {
		List sliceViewports = createSlicesForDatasets(slices, frameModel.getViewingAreaContainer().createDisplaySettings());
		return buildPresentationStatesForWorklist(frameModel, sliceViewports);
	}

	/**
	 * The series number is parsed from the trimmed header string, so a non-numeric value throws
	 * NumberFormatException. The header is included, because skipHeader is false.
	 */
	public static DicomObject createPresentationObject(String studyInstanceUid, String sopInstanceUid, int instance, 
			Date creationDate, ImageDataset dataset, ViewingFrame frameModel) throws DicomException {
		Person person = DicomHelper.toDicomPerson(frameModel.getSession().getUser());
		SeriesInfo descriptor = newKeyImageDescriptor(studyInstanceUid, sopInstanceUid, Integer.parseInt(dataset.getSeries().getSeriesHeader().getSeriesNumber().trim()), person);
		SliceViewport slice = createSliceForDataset(dataset, frameModel.getViewingAreaContainer().createDisplaySettings());
		return buildPresentationObject(descriptor, creationDate, instance, slice, false);
	}

	/**
	 * Groups slices by study UID and gives each study one descriptor with a freshly generated
	 * random UID. All PR objects in a study share that descriptor and one creation time, and their
	 * instance numbers are the indexes 0, 1, 2 in group order. When checkModified is true, a
	 * measurement report built from the group is exported and appended after the PRs. For example,
	 * three slices of one study yield instances 0 to 2, plus possibly a report, so four values sit
	 * under that key.
	 */
	static ImmutableListMultimap buildPresentationStatesForSlices(ViewingFrame frameModel, List slices, boolean checkModified) throws DicomException {
		if (slices.isEmpty())
			return ImmutableListMultimap.of();
		
		ImmutableListMultimap.Builder builder = ImmutableListMultimap.builder();
		Date now = new Date();

		Map datasetsByStudyId = groupByStudyInstanceUid(slices);

		Person person = DicomHelper.toDicomPerson(frameModel.getSession().getUser());

		for (Iterator iter = datasetsByStudyId.keySet().iterator(); iter.hasNext();) {
			String studyId = (String) iter.next();
			List sliceGroup = (List) datasetsByStudyId.get(studyId);
			ImageDataset dataset = ((SliceViewport) sliceGroup.get(0)).getDatasetView();
			// The series number is taken from the first slice of the group only.
			int seriesNumber = Integer.parseInt(dataset.getSeries().getSeriesHeader().getSeriesNumber().trim());
			SeriesInfo descriptor = createKeyImageDescriptor(studyId, seriesNumber, person);

			// Lets the report refer to each PR by its series key; a repeated key keeps only the
			// last PR.
			Map datasetKeyToObjectMap = new HashMap();
			List prs = new ArrayList(sliceGroup.size());
			for (int i = 0; i < sliceGroup.size(); i++) {
				SliceViewport slice = (SliceViewport) sliceGroup.get(i);
				DicomObject prDicomObject = buildPresentationObject(descriptor, now, i, slice, false);

				prs.add(prDicomObject);
				SeriesImageKey sKey = slice.getDatasetView().createSeriesKey();
				datasetKeyToObjectMap.put(sKey, prDicomObject);
			}

			if (checkModified) {
				DicomObject drPresentationObject = buildSeriesPresentationObject(person.toDICOMString(), AeTitleProvider.getAeTitle(), sliceGroup,
						dataset.getSeriesHeader(), seriesNumber, datasetKeyToObjectMap);

				if ((drPresentationObject != null)) {
					MeasurementReportExporter.export(frameModel.getSession(), drPresentationObject);
					prs.add(drPresentationObject);
				}
			}
			builder.putAll(studyId, prs);
		}

		return builder.build();
	}

	/**
	 * Compares only image view 0 of each series and returns true at the first series whose display
	 * differs.
	 */
	private static boolean isModified(Map viewerStacks, List seriesList, ModificationSetProvider presentationItemProvider) throws DicomException {
		for (Iterator iter = seriesList.iterator(); iter.hasNext();) {
			SeriesView series = (SeriesView) iter.next();

			ImmutableSet modifiedPresentationItems = presentationItemProvider.getModifiedItems(series);
			SliceViewport sliceViewport = series.getImageView(0).getSliceDisplay();

			ViewerStack originalDisplay = (ViewerStack) viewerStacks.get(sliceViewport.getDatasetView().createSeriesKey());
			if (originalDisplay == null)
				throw new IllegalArgumentException("No captured displayed dataset for " + sliceViewport.getDatasetView().createSeriesKey());
			if (isDisplayChanged(sliceViewport, originalDisplay, modifiedPresentationItems))
				return true;
		}
		return false;
	}

	/**
	 * Yields one SeriesView per map key. A group of more than one view, with saving enabled, opens
	 * the conflict dialog, which receives the negation of allowMultiplePresentations. Cancelling
	 * returns an empty list and discards earlier picks, so the caller returns null. In every other
	 * case the first view of the group is taken.
	 */
	private static ImmutableList selectSlicesToSave(ViewingFrame frameModel, Map seriesByStudy,
			boolean allowMultiplePresentations, boolean allowSave) {
		List slices = new ArrayList();
		for (Iterator iter = seriesByStudy.keySet().iterator(); iter.hasNext();) {
			SeriesImageKey seriesKey = (SeriesImageKey) iter.next();
			List seriesGroup = (List) seriesByStudy.get(seriesKey);
			if (extractSlices(seriesGroup).size() > 1 && allowSave) {
				DebugManager.getDefault().printTrace("Found " + seriesGroup.size() + " modified display slices for dataset " + seriesKey+ " asking user to intervene...");
				PresentationStateConflictDialog dialog = new PresentationStateConflictDialog(frameModel, seriesGroup, !allowMultiplePresentations);
				SeriesView selection = dialog.showAndGetSelection();
				if (selection == null) {
					return ImmutableList.of();
				}
				slices.add(selection);
			} else {
				slices.add(seriesGroup.get(0));
			}
		}
		return ImmutableList.copyOf(slices);
	}

	/**
	 * Takes the first image view's slice display from each series, keeping the order.
	 */
	private static List extractSlices(List seriesGroup) {
		List slices = new ArrayList();
		for (Iterator iter = seriesGroup.iterator(); iter.hasNext();) {
			SeriesView series = (SeriesView) iter.next();
			slices.add(series.getImageView(0).getSliceDisplay());
		}
		return slices;
	}

	/**
	 * Builds a viewport on the captured original stack at position 0. It copies the overlay and
	 * panel size from the current viewport, so these two do not differ between the objects being
	 * compared.
	 */
	private static SliceViewport createDisplayCopy(SliceViewport sliceViewport, ViewerStack originalStack) {
		SliceViewport copy = new SliceViewport(originalStack, new StackPosition(0));
		copy.setOverlay(Overlay.copyWithViewModel(sliceViewport.getOverlay(), copy));
		copy.setPanelSize(sliceViewport.getPanelSize());
		return copy;
	}

	/**
	 * Wraps a dataset in a new stack with a default layout description. The viewport sits at
	 * position 0 and carries a default overlay state.
	 */
	private static SliceViewport createSliceForDataset(ImageDataset dataset, OverlayConfig overlayConfig) {
		ViewerStack imageStack = ViewerStack.create(dataset, new SeriesViewDescription());
		SliceViewport copy = new SliceViewport(imageStack, new StackPosition(0));
		copy.setOverlay(new Overlay(copy, overlayConfig, false, OverlayState.DEFAULT));
		return copy;
	}

	private static List createSlicesForDatasets(List datasets, OverlayConfig overlayConfig) {
		List slices = new ArrayList();
		for (Iterator iter = datasets.iterator(); iter.hasNext();) {
			ImageDataset dataset = (ImageDataset) iter.next();
			slices.add(createSliceForDataset(dataset, overlayConfig));
		}
		return slices;
	}

	/**
	 * For each study, keeps only the PR objects, which drops report objects, and skips studies
	 * left with none. The PRs are parsed through the store and then the registry, and the first PR
	 * supplies the data model. A DicomException is logged and skips only that study.
	 */
	static List buildPresentationStateList(PresentationStateStore objectFilter, PresentationParserRegistry registry, ImmutableListMultimap allPresentations) {
		List statesByStudy = new ArrayList();
		
		for (Iterator iter = allPresentations.keySet().iterator(); iter.hasNext();) {
			String studyUid = (String) iter.next();
			ImmutableList prsForStudy = filterPrObjects(allPresentations.get(studyUid));
			if (prsForStudy.isEmpty()) 
				continue;
			
			DicomObject first = (DicomObject) prsForStudy.get(0);
			try {
				ImmutableList presentations = objectFilter.parseAll(prsForStudy);
				ImmutableList presentationStates = registry.parseAll(presentations);
				statesByStudy.add(StudyPresentation.createFromObjects(new DicomDataModel(first), presentations, presentationStates));
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Error trying to make use of a newly built presentation state", e);
			}
		}
		return statesByStudy;
	}

	private static ImmutableList filterPrObjects(List allForStudy) {
		return ImmutableList.copyOf(CollectionUtilities.filter(allForStudy, new PrModalityPredicate()));
	}

	/**
	 * Returns an empty multimap when the active view has no order id. Otherwise the clinical-trial
	 * flag decides whether reports are added.
	 */
	private static ImmutableListMultimap buildPresentationStatesForWorklist(ViewingFrame frameModel, List slices) throws DicomException {
		if (hasOrderId(frameModel) == false) 
			return ImmutableListMultimap.of();
		return buildPresentationStatesForSlices(frameModel, slices, isSaveEnabled(frameModel));
	}

	private static boolean isSaveEnabled(ViewingFrame frame) {
		return isPresentationEnabled(frame.getSession());
	}
	
	/**
	 * Assumes the session has a PresentationStateSessionFeature handler, and returns that
	 * feature's clinical-trial flag.
	 */
	public static boolean isPresentationEnabled(ViewerSession session) {
		PresentationStateSessionFeature settings = (PresentationStateSessionFeature) session.findFeatureHandler(PresentationStateSessionFeature.class);
		return settings.isInClinicalTrial();
	}

	private static Map groupByStudyInstanceUid(List slices) {
		return CollectionUtilities.groupRelated(slices, new StudyUidTransformer());
	}

	/**
	 * Builds both objects with one descriptor, one timestamp, instance 0, no header and a
	 * placeholder person, so that none of these can make them differ. Both objects are reduced to
	 * the items in ignores and then compared.
	 */
	private static boolean isDisplayChanged(SliceViewport current, ViewerStack original, Set ignores) throws DicomException {
		SliceViewport originalDisplay = createDisplayCopy(current, original);
		SeriesInfo descriptor = createKeyImageDescriptor(current.getDatasetView().getSeriesHeader().getStudyInstanceUid(),
				0, new Person("n/a"));
		Date date = new Date();
		DicomObject currentObject = removeUnmodifiedItems(buildPresentationObject(descriptor, date, 0, originalDisplay, true), ignores);
		DicomObject originalObject = removeUnmodifiedItems(buildPresentationObject(descriptor, date, 0, current, true), ignores);
		return !DicomUtils.dicomObjectsEqual(currentObject, originalObject);
	}

	private static DicomObject buildPresentationObject(SeriesInfo seriesDescriptor, Date creationDate, int instance,
			SliceViewport slice, boolean skipHeader) throws DicomException {
		return new PresentationStateBuilder(seriesDescriptor, creationDate, slice, null, false, instance, skipHeader).buildDicomObject();
	}

	/**
	 * Works on a copy of all groups and strips each item whose flag is absent from the set, so
	 * only the listed items remain. For example, {FLIP} leaves only flip data, and an empty set
	 * strips all seven kinds.
	 */
	public static DicomObject removeUnmodifiedItems(DicomObject dicomObject, Set excludeSet) throws DicomException {
		DicomObject copy = new DicomObject();
		copy.addGroups(dicomObject);
		
		// ZOOM and PAN share the image-region data, so they must both be present or both be absent
		// in the set.
		if (excludeSet.contains(StudyPresentation.PresentationItem.ZOOM) != excludeSet.contains(StudyPresentation.PresentationItem.PAN)) {
			throw new IllegalArgumentException("Cannot check for presentation state modification: zoom and pan must be " +
					"enabled/disable together.  ");
		}
		
		if (!excludeSet.contains(StudyPresentation.PresentationItem.ZOOM))
			PresentationStateBuilder.removeImageRegion(copy);
		if (!excludeSet.contains(StudyPresentation.PresentationItem.FLIP))
			PresentationStateBuilder.removeFlip(copy);
		if (!excludeSet.contains(StudyPresentation.PresentationItem.ROTATION))
			PresentationStateBuilder.removeRotation(copy);
		if (!excludeSet.contains(StudyPresentation.PresentationItem.WINDOW_LEVEL))
			PresentationStateBuilder.removeVoiLut(copy);
		if (!excludeSet.contains(StudyPresentation.PresentationItem.INVERT))
			PresentationStateBuilder.removeInversion(copy);
		if (!excludeSet.contains(StudyPresentation.PresentationItem.DISPLAY_SHUTTER)) {
			DisplayShutter.deleteFromDicom(copy);
		}
		if (!excludeSet.contains(StudyPresentation.PresentationItem.MARKUP_TOOLS))
			PresentationStateBuilder.removeGraphicAnnotations(copy);
		
		return copy;
	}

	private static SeriesInfo createKeyImageDescriptor(String studyId, int seriesNumber, Person person) {
		// Each call generates a new random UID, so two descriptors built from the same arguments
		// differ.
		String sopInstanceUid = Uid.getRandomUid();
		return newKeyImageDescriptor(studyId, sopInstanceUid, seriesNumber, person);
	}
	
	private static SeriesInfo newKeyImageDescriptor(String studyId, String sopInstanceUid, int seriesNumber, Person person) {
        return new KeyImageDescriptor(studyId, sopInstanceUid, seriesNumber, person);
    }

	private static DicomObject buildSeriesPresentationObject(String observer, String seriesUid, List sliceGroup, 
			SeriesHeader exampleHeader, int seriesNumber, Map datasetKeyToObjectMap) throws DicomException {
		// The report's series number is one more than the slices' series number, for example 5
		// becomes 6.
		return new MeasurementReportBuilder(observer, seriesUid, exampleHeader, sliceGroup, datasetKeyToObjectMap, seriesNumber + 1).buildDicomObject();
	}
}
