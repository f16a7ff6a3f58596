/*
 * Builds the list of DICOM objects to save for a study: the input objects, followed by new objects
 * for the applied presentation. The new objects are the applied presentation's items that pass the
 * given criteria, minus the items matched to the supplied unedited datasets. Each new object is
 * copied, takes a fixed set of tags from the first input object and is numbered after the inputs.
 * Nothing is added when no presentation is applied or when it is third-party.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomObjectCopier;

import java.util.Iterator;

public class PresentationStateMerger {

	private static Function<PresentationState, DicomObject> toDicomFunction = new PresentationToDicomFunction();

	/**
	 * Tags copied from the first input object onto each new object.
	 */
	private static final int[] MERGED_TAGS = new int[] {
		426,
		428,
		65,
		71,
		97,
		1407,
		1405,
		1406
	};

	public static ImmutableList merge(ImmutableList inputDataset, ImmutableList presentationStates, Optional<? extends StudyPresentation> appliedPresentation, Predicate<PresentationState> manualProcessingCriteria, String studyUid) throws DicomException {
		// An empty input fails with IllegalArgumentException, since the first object supplies the
		// copied tags; differing list sizes fail with IllegalStateException.
		Preconditions.checkArgument(!inputDataset.isEmpty());
		Preconditions.checkState(inputDataset.size() == presentationStates.size());

		ImmutableList.Builder<DicomObject> mergeResultBuilder = ImmutableList.builder();
		mergeResultBuilder.addAll(inputDataset);

		if(!appliedPresentation.isPresent()) {
			Viewer.Util.Log.trace("Nothing to merge since there is no applied study presentation for: " + studyUid);
		}
		else if (appliedPresentation.get().isThirdParty()) {
			Viewer.Util.Log.warning("Merging third party presentation state is not supported for study " + studyUid);
		}
		else {
			// Numbering starts at the input count, so with 3 inputs the new objects are numbered
			// 3, 4 and so on.
			mergeResultBuilder.addAll(buildMergedObjects(appliedPresentation.get(), manualProcessingCriteria, presentationStates, (DicomObject) inputDataset.get(0),
					inputDataset.size()));
		}

		return mergeResultBuilder.build();
	}

	private static ImmutableList buildMergedObjects(StudyPresentation appliedPresentation, Predicate<PresentationState> manualProcessingCriteria, ImmutableList uneditedPresentations, DicomObject displayObject, int imageCount) throws DicomException {
		return renumberObjects(toDicomObjects(appliedPresentation, manualProcessingCriteria, uneditedPresentations), displayObject, imageCount);
	}

	private static ImmutableList toDicomObjects(StudyPresentation appliedPresentation, Predicate<PresentationState> manualProcessingCriteria, ImmutableList uneditedPresentations) {
		return toDicomList(collectNewObjects(appliedPresentation, manualProcessingCriteria, uneditedPresentations));
	}

	private static ImmutableSet collectNewObjects(StudyPresentation appliedPresentation, Predicate<PresentationState> manualProcessingCriteria, ImmutableList uneditedPresentations) {
		ImmutableSet<PresentationState> appliedItems = appliedPresentation.getItems();
		ImmutableSet<PresentationState> uneditedItems = findPresentationsFor(appliedPresentation, uneditedPresentations);

		// Items are removed by set equality, and the result keeps the order of the filtered
		// applied items.
		return Sets.difference(filterSet(appliedItems, manualProcessingCriteria), uneditedItems).immutableCopy();
	}

	private static ImmutableSet filterSet(ImmutableSet appliedItems, Predicate<PresentationState> manualProcessingCriteria) {
		return ImmutableSet.<PresentationState>copyOf(Iterables.filter(appliedItems, manualProcessingCriteria));
	}

	private static ImmutableSet findPresentationsFor(StudyPresentation presentation, ImmutableList seriesList) {
		ImmutableSet.Builder<PresentationState> itemsBuilder = ImmutableSet.builder();
		for (Iterator iterator = seriesList.iterator(); iterator.hasNext();) {
			// Elements of the presentation list are cast to ImageDataset, so any other element
			// type throws ClassCastException.
			ImageDataset dataset = (ImageDataset) iterator.next();

			// Datasets with no entry in the presentation are skipped.
			PresentationState item = presentation.findEntry(dataset);
			if (item != null) {
				itemsBuilder.add(item);
			}
		}
		return itemsBuilder.build();
    }

	private static ImmutableList toDicomList(Iterable states) {
		return ImmutableList.<DicomObject>copyOf(Iterables.transform(states, toDicomFunction));
	}

	private static ImmutableList renumberObjects(ImmutableList copiedEntries, DicomObject metadata, int entryCount) throws DicomException {
		int imageCount = entryCount;
		ImmutableList.Builder<DicomObject> mergedObjectsBuilder = ImmutableList.builder();
		for (Iterator iterator = copiedEntries.iterator(); iterator.hasNext();) {
			DicomObject dicom = (DicomObject) iterator.next();
			// The post-increment gives each object the next number, starting at entryCount.
			mergedObjectsBuilder.add(copyWithTags(dicom, metadata, imageCount++));
		}
		return mergedObjectsBuilder.build();
	}

	private static DicomObject copyWithTags(DicomObject objectToCopy, DicomObject fromTags, int imageNumber) throws DicomException {
		// Tags are written onto the object returned by DicomObjectCopier.copy, not directly onto
		// the state's object.
		DicomObject objectToMerge = DicomObjectCopier.copy(objectToCopy);
		for (int tagNumber : MERGED_TAGS) {
			objectToMerge.set(tagNumber, fromTags.get(tagNumber));
		}
		// Tag 430 receives the number, and tag 63 receives the text of tag 426 plus a dot and the
		// number; for value D and number 3 that is D.3.
		objectToMerge.set(430, Integer.valueOf(imageNumber));
		String seriesDescription = fromTags.getS(426);
		objectToMerge.set(63, seriesDescription + "." + imageNumber);
		return objectToMerge;
	}
}
