/*
 * Edits one USD rule row, made of a modality selector and auto-fill boxes for body parts and
 * details. The validators accept values known for any modality. The boxes' suggestion lists are
 * narrowed to the selected modality by updateForModality, reached through ModalityUpdateListener.
 * MatchingRuleDialog reads getClause to build its Match and getValidationMessage to enable Ok.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class UsdMatchingRuleEditor implements MatchingRuleEditor {
	
	/**
	 * Sentinel entries placed first in each suggestion list; in a clause they become empty values.
	 */
	private static final String ALL_DETAILS = "All (Details)";
	private static final String ALL_BODY_PARTS = "All (Body Part(s))";

	private final ModalitySelector modalitySelector;
	private final AutoFillBox bodyPartBox;
	private final AutoFillBox detailsBox;
	private final ValueValidator bodyPartValidator;
	private final ValueValidator detailsValidator;

	public UsdMatchingRuleEditor(Set<LogicalModality> modalities, Map<LogicalModality, List<String>> modalityBodyParts,
			List<String> bodyParts, Map<LogicalModality, List<String>> modalityContrast, List<String> contrast,
			Clause clause, LogicalModality modality, ChangeListener changeListener) {
		
		// A fixed modality limits the selector to that one value; otherwise every loaded modality
		// is offered.
		Set<LogicalModality> overrideList = modality != null 
				? CollectionUtilities.<LogicalModality>finalSet(modality) 
				: modalities;
		this.modalitySelector = new ModalitySelector(overrideList);
		
		// Validators get the union of all modalities' values, not only the selected modality's.
		this.bodyPartValidator = createBodyPartValidator(allValuesOf(modalityBodyParts, bodyParts));
		this.bodyPartBox = MatchingRuleUtils.createAutoFillBox(changeListener);
		this.detailsValidator = createDetailsValidator(allValuesOf(modalityContrast, contrast));
		this.detailsBox = MatchingRuleUtils.createAutoFillBox(changeListener);
		
		// Set before restoreSelection, so any notification that setSelectedModality sends reaches
		// updateForModality.
		registerModalityListener(modalityBodyParts, bodyParts, modalityContrast, contrast);
		
		// With no fixed modality, the first element of modalities is the default, so that set must
		// be non-empty.
		restoreSelection(clause, modality != null ? modality : modalities.iterator().next());
	}
	
	@Override
	public Clause getClause() {
		String bodyPartText = bodyPartBox.getText();
		String detailsText = detailsBox.getText();
		// A row with both boxes blank yields no clause, and buildMatch skips it.
		if (StringCheck.isStringBlank(bodyPartText) && StringCheck.isStringBlank(detailsText)) {
			return null;
		} else {
			// Sentinels become empty strings and other text is upper-cased, e.g. "knee" becomes
			// "KNEE".
			bodyPartText = bodyPartText.equals(ALL_BODY_PARTS) ? "" : bodyPartText.toUpperCase();
			detailsText = detailsText.equals(ALL_DETAILS) ? "" : detailsText.toUpperCase();
			return MatchingClauses.modalityClause(modalitySelector.getSelectedModality(), bodyPartText, detailsText);
		}
	}

	@Override
	public void reset() {
		MatchingRuleUtils.setBoxText(bodyPartBox, null);
		MatchingRuleUtils.setBoxText(detailsBox, null);
	}

	@Override
	public List<JComponent> getComponents() {
		List<JComponent> components = CollectionUtilities.finalList(modalitySelector.getComponent(), 
				bodyPartBox, 
				detailsBox);
		return components;
	}

	@Override
	public String getValidationMessage() {
		// Empty when both values pass; when both fail, the body-part message comes first, followed
		// by three spaces.
		String errorMessage = "";
		String bodyPartMessage = bodyPartValidator.validateValue(bodyPartBox.getText());
		String detailsMessage = detailsValidator.validateValue(detailsBox.getText());
		if (!ValidatorUtils.isValid(bodyPartMessage)) {
			errorMessage = bodyPartMessage + "   ";
		}
		if (!ValidatorUtils.isValid(detailsMessage)) {
			errorMessage += detailsMessage;
		}
		return errorMessage;
	}

	private void registerModalityListener(Map<LogicalModality, List<String>> modalityBodyParts,
			List<String> bodyParts,
			Map<LogicalModality, List<String>> modalityContrast,
			List<String> contrast) {

		modalitySelector.setListener(new ModalityUpdateListener(this, modalityBodyParts, bodyParts, modalityContrast, contrast));
	}
	
	final void updateForModality(LogicalModality modality,
			Map<LogicalModality, List<String>> modalityProcedureCodes,
			List<String> procedureCodes,
			Map<LogicalModality, List<String>> modalityContrast,
			List<String> contrast) {

		// Merges the shared list with the selected modality's list, drops duplicates, sorts, and
		// puts the sentinel first. Example: shared [KNEE, HIP] and modality list [HIP, SPINE] give
		// [All (Body Part(s)), HIP, KNEE, SPINE]. A modality missing from the map uses the shared
		// list alone.
		Set<String> bodyParts = new HashSet<String>();
		bodyParts.addAll(procedureCodes);
		List<String> additionalCodes = modalityProcedureCodes.get(modality);
		if (additionalCodes != null) {
			bodyParts.addAll(additionalCodes);
		}
		List<String> bodyPartsList = new ArrayList<String>(bodyParts);
		Collections.sort(bodyPartsList);
		bodyPartsList.add(0, ALL_BODY_PARTS);
		
		// The same merge for details, with the all-details sentinel first.
		Set<String> usDetails = new HashSet<String>();
		usDetails.addAll(contrast);
		List<String> additionalDetails = modalityContrast.get(modality);
		if (additionalDetails != null) {
			usDetails.addAll(additionalDetails);
		}
		List<String> usDetailsList = new ArrayList<String>(usDetails);
		Collections.sort(usDetailsList);
		usDetailsList.add(0, ALL_DETAILS);
		
		MatchingRuleUtils.setMatchList(bodyPartBox, bodyPartsList, false);
		MatchingRuleUtils.setMatchList(detailsBox, usDetailsList, false);
	}

	private void restoreSelection(Clause clause, LogicalModality defaultModality) {
		// A clause with terms restores the modality and both texts, showing a blank body part or
		// detail as its sentinel; otherwise only the default modality is selected.
		if (clause != null && !clause.getTermList().isEmpty()) {
			
			this.modalitySelector.setSelectedModality(MatchingClauses.getModality(clause));
			
			String bodyParts = MatchingClauses.getBodyParts(clause);
			bodyParts = StringCheck.isStringBlank(bodyParts) ? ALL_BODY_PARTS : bodyParts;
			MatchingRuleUtils.setBoxText(this.bodyPartBox, bodyParts);
			
			String details = MatchingClauses.getDetails(clause);
			details = StringCheck.isStringBlank(details) ? ALL_DETAILS : details;
			MatchingRuleUtils.setBoxText(this.detailsBox, details);

		} else if (defaultModality != null) {
			this.modalitySelector.setSelectedModality(defaultModality);
		}
	}

	private static ValueValidator createBodyPartValidator(List<String> allBodyParts) {
		return new BodyPartValidator(allBodyParts);
	}

	/**
	 * Union of the shared list and every per-modality list, without duplicates; its order follows
	 * the HashSet.
	 */
	private static List<String> allValuesOf(Map<LogicalModality, List<String>> modalityBodyParts, List<String> bodyParts) {
		Set<String> all = new HashSet<String>();
		all.addAll(bodyParts);
		for (List<String> list : modalityBodyParts.values()) {
			all.addAll(list);
		}
		return CollectionUtilities.finalList(all);
	}

	private static ValueValidator createDetailsValidator(List<String> allDetails) {
		return new DetailsValidator(allDetails);
	}
}
