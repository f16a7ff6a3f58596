/*
 * Maps a study UID to the list of series UIDs of the presentations the manager holds for that
 * study. This per-study list is the value findUnloadedSeries uses to skip series already held.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import java.util.List;

import org.apache.commons.collections.Transformer;

final class SeriesPresentationTransformer implements Transformer {
	final PresentationStateManager manager;

	SeriesPresentationTransformer(PresentationStateManager manager) {
		this.manager = manager;
	}

	@Override
	public Object transform(Object object) {
		String studyUid = (String) object;
		List<StudyPresentation> presentations = this.manager.getPresentations(studyUid);
		return CollectionUtilities.collect(presentations, new SeriesPresentationOwnerTransformer(this));
	}
}
