/*
 * Supplies a fixed set of matching-rule choices: four logical modalities, body-part options,
 * contrast options and eight sample study descriptors. Modality is always required and the
 * placeholder is empty. Each getter returns the list or set held in its field, which is built once
 * per instance through CollectionUtilities.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

final class DefaultMatchingRuleOptions implements MatchingRuleOptions {
	
	private Set modalities = CollectionUtilities.finalSet(LogicalModality.US, LogicalModality.CR_DX, LogicalModality.CT, LogicalModality.MR);	
	/**
	 * Entries include comma-joined combinations and mixed case, and this class hands them out
	 * exactly as written.
	 */
	private final List bodyPartOptions = CollectionUtilities.finalList("CHEST", "LEFT FEMUR", "CHEST,ABDOMEN", "ABDOMEN", "HEAD", "Abdomen,chest", "SPINE", "LEG", "HEAD,LEFT  SIDE,RIGHT SIDE");
	private final List contrastOptions = CollectionUtilities.finalList("WITH CONTRAST", "W/O CONTRAST");
	
	/**
	 * Only the last two descriptors pass a non-empty list; both hold the same two entries, in
	 * opposite order.
	 */
	private List studyDescriptors = CollectionUtilities.finalList(
		new UniformStudyDescriptor("CT-code1", "", "CT", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("CT-code2", "", "CT", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("MR-code1", "", "MR", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("MR-code2", "", "MR", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("CT-code3", "", "CT", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("CT-code5", "", "CT", Collections.EMPTY_LIST, ""),
		new UniformStudyDescriptor("CT-code6", "", "CT", CollectionUtilities.finalList("body2", "body1"), ""),
		new UniformStudyDescriptor("CT-code7", "", "CT", CollectionUtilities.finalList("body1", "body2"), "")
	);	

	public Set getModalities() {
		return modalities;
	}
	public List getContrastOptions() {
		return contrastOptions;
	}
	public List getBodyPartOptions() {
		return bodyPartOptions;
	}
	public List getStudyDescriptors() {
		return studyDescriptors;
	}
	public boolean isModalityRequired() {
		return true;
	}
	public String getPlaceholder() {
		return "";
	}
}
