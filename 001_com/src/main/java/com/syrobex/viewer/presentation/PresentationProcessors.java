/*
 * Holds a set of presentation loaders and chains them: each processor receives the list returned
 * by the one before it, and the last result is returned.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

public class PresentationProcessors {
	
	/**
	 * A HashSet, so a duplicate by equals is kept once and processors run in no set order. With no
	 * processors registered, both methods return the input list unchanged.
	 */
	private final Set<PresentationLoader> processors = new HashSet<PresentationLoader>();

	public void addProcessor(PresentationLoader processor) {
		processors.add(processor);
	}

	public void removeProcessor(PresentationLoader processor) {
		processors.remove(processor);
	}

	public ImmutableList processWithKey(String studyInstanceUid, ImmutableList presentationStates) throws DicomException {
		ImmutableList loadedPresentations = presentationStates;
		for (PresentationLoader processor : processors) {
			loadedPresentations = processor.loadPresentations(studyInstanceUid, loadedPresentations);
		}
		return loadedPresentations;
	}

	public ImmutableList process(ImmutableList states) throws DicomException {
		ImmutableList newStates = states;
		for (PresentationLoader processor : processors) {
			newStates = processor.createPresentations(newStates);
		}
		return newStates;
	}
}
