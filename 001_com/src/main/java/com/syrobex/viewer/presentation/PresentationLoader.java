/*
 * Contract for turning lists of DICOM data into presentation lists, either loaded for one study
 * UID or created directly.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;

public interface PresentationLoader {

	ImmutableList loadPresentations(String studyUID, ImmutableList data) throws DicomException;

	ImmutableList createPresentations(ImmutableList data) throws DicomException;

}
