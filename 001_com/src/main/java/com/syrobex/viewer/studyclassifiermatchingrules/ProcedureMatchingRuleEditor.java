/*
 * Edits a rule that matches one modality and one procedure code. A modality selector chooses which
 * modality's display strings feed an auto-fill box, and the box text becomes the clause. The
 * constructor builds the validator, box and selector, installs the modality listener and only then
 * restores the existing rule, so the selection made there can reach showProceduresFor. Only the
 * upper-cased code part of a 'code || description' entry goes into the clause.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

public class ProcedureMatchingRuleEditor implements MatchingRuleEditor{

	private static ValueValidator createValidator(Map procedureCodeLookup){
		return new ProcedureCodeValidator(procedureCodeLookup);
	}
	
	private final ValueValidator validator;
	private final ModalitySelector modalitySelector;
	private final AutoFillBox procedureBox;

	public ProcedureMatchingRuleEditor(Map procedureMap, Clause ruleToEdit, LogicalModality nonEditableModality, ChangeListener errorListener) {
        this.validator = createValidator(procedureMap);
		this.procedureBox = MatchingRuleUtils.createAutoFillBox(errorListener);
		// With a fixed modality, the selector offers only that one and is disabled; otherwise it
		// lists every key of the procedure map.
		Set includedModalities = nonEditableModality==null ? procedureMap.keySet() : CollectionUtilities.finalSet(nonEditableModality);
		this.modalitySelector = new ModalitySelector( includedModalities);
		installModalityListener(procedureMap);
		// Without a fixed modality, the fallback is the map's first key in iteration order; an
		// empty map makes next() throw NoSuchElementException.
		restoreSelection(ruleToEdit, procedureMap, nonEditableModality==null ? (LogicalModality)procedureMap.keySet().iterator().next() : nonEditableModality);
	}
	
	public List getComponents(){
		return CollectionUtilities.finalList(
				modalitySelector.getComponent(),
                procedureBox);
	}
	
	public Clause getClause(){
		String procedureCode = procedureBox.getText();
		// Blank text means no rule.
		if (StringCheck.isStringBlank(procedureCode))
			return null;
		// The display string is cut to its code and upper-cased, so 'ct1 || Head scan' becomes
		// 'CT1'. procedureCodeClause asserts that the selector's stored modality is non-null.
		return MatchingClauses.procedureCodeClause(modalitySelector.getSelectedModality(), MatchingRuleUtils.extractProcedureCode(procedureCode).toUpperCase());
	}

	public void reset() {		
		// Clears only the box text; the modality selection and the match list are left as they
		// are.
		MatchingRuleUtils.setBoxText(procedureBox, null);
	}

	public String getValidationMessage(){
		// Validates the full box text, so 'CT1 || Head scan' passes only if it equals a list
		// entry, ignoring case.
		return validator.validateValue(procedureBox.getText());
	}

	private void installModalityListener(Map map){
		modalitySelector.setListener(new ProcedureModalityListener(this, map));
	}
	
	final void showProceduresFor(Map procedureLookup, LogicalModality modality){
    	// A modality with no entry in the map gets an empty list, so the box offers nothing
    	// instead of failing.
    	List matchList = (List) procedureLookup.get(modality);
    	if (matchList == null)
    		matchList = Collections.EMPTY_LIST;
    	// Substring matching is on for procedure lists.
    	MatchingRuleUtils.setMatchList(procedureBox, matchList, true);
	}

	private void restoreSelection(Clause rule, Map procedureMap, LogicalModality nonEditableModality){
		// A missing or empty rule leaves the box text alone and only selects the fallback
		// modality.
		if (rule == null || rule.getTermList().isEmpty()){
			if (nonEditableModality != null)
				modalitySelector.setSelectedModality(nonEditableModality);
			return;
		}
		modalitySelector.setSelectedModality(MatchingClauses.getModality(rule));
		String procedureCode = MatchingClauses.getProcedureCode(rule);
		// Looks the stored code up across every modality's list, ignoring case, and shows the
		// matching display string instead, e.g. 'CT1' becomes 'CT1 || Head scan'. A code found in
		// no list is shown as stored.
		for (Iterator mapIter = procedureMap.values().iterator(); mapIter.hasNext(); ){
			List codes = (List) mapIter.next();
			for (Iterator listIter = codes.iterator(); listIter.hasNext(); ){
				String formattedCode = (String) listIter.next();
				if (MatchingRuleUtils.extractProcedureCode(formattedCode).equalsIgnoreCase(procedureCode)){
					procedureCode = formattedCode;
					break;
				}
			}
		}
		MatchingRuleUtils.setBoxText(procedureBox, procedureCode);
	}
}
