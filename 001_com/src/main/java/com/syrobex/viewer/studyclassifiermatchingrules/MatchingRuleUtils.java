/*
 * Helpers shared by the rule editors. They set up and refill strict auto-fill boxes, and they turn
 * study descriptors into maps from logical modality to procedure-code display strings, body-part
 * strings or details. Grouping takes each key from ModalityKeyer and each value from a separate
 * keyer.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

import org.apache.commons.collections.Transformer;

public class MatchingRuleUtils {
	
	public static final Color errorColor = Color.RED;
	/**
	 * Separates code from description in display strings; extractProcedureCode splits on it to get
	 * the code back.
	 */
	private static final String codeSeparator = "||";
	
	public static AutoFillBox createAutoFillBox(ChangeListener changeListener){
		AlphabeticMatchListProducer matchListProducer = new AlphabeticMatchListProducer(Collections.EMPTY_LIST);
		AutoFillBox box = new AutoFillBox(matchListProducer, true, changeListener, errorColor);
		box.setStrictMatching(true);
		return box;
	}
	
	public static void setMatchList(AutoFillBox box, List matchList, boolean matchSubstrings){
		box.setMatchListProducer(new AlphabeticMatchListProducer(matchList, matchSubstrings), true);
		box.hidePopup();
	}
	
	public static void setBoxText(AutoFillBox box, String text){
		box.setText(text);
		box.hidePopup();
	}
	
	public static List normalizeProcedureCodes(List procedureCodes){
		Set tempCodes = new HashSet();
		
		for(Iterator iter = procedureCodes.iterator(); iter.hasNext(); ){
			String code = (String) iter.next();
			// Each entry is upper-cased, split on commas, sorted and rejoined, and the set drops
			// duplicates. So 'Abdomen,chest' and 'CHEST,ABDOMEN' both become one 'ABDOMEN,CHEST',
			// and the final list is sorted.
			List bodyParts = Arrays.asList((code.toUpperCase()).split(","));
			bodyParts = CollectionUtilities.sort(bodyParts);
			tempCodes.add(StringJoin.collectionJoin(bodyParts, ","));
		}
		List result = CollectionUtilities.sort(tempCodes);
		return result;
	}
	
	public static Map groupProcedureCodes(List studyDescriptors){
		Transformer keyer = new ProcedureCodeKeyer();
		return CollectionUtilities.groupRelated(studyDescriptors, modalityKeyer(), keyer);
	}
	
	static String joinCodeAndDescription(String code, String description){
		// A blank description yields the bare code, e.g. 'CT1'; otherwise the result is 'CT1 ||
		// Head scan'.
		if (StringCheck.isStringBlank(description))
			return code;
		StringBuilder formatted = new StringBuilder(code);
		formatted.append(" ").append(codeSeparator).append(" ").append(description);
		return formatted.toString();
	}
	
	public static String extractProcedureCode(String formattedCode){
		// Keeps the trimmed text before the first separator, so 'CT1 || Head scan' gives 'CT1' and
		// plain 'CT1' is returned unchanged.
		return StringSplit.split(formattedCode, codeSeparator).get(0).trim();
	}
	
	public static List toUpperCaseList(List strings){
		List result = new ArrayList();
		for (Iterator iter = strings.iterator(); iter.hasNext(); ){
			String string = (String) iter.next();
			result.add(string.toUpperCase());
		}
		return result;
	}
	
	public static Map groupBodyPartsByModality(List studyDescriptors){
		Map result = groupByModality(studyDescriptors, new BodyPartsKeyer());
		for (Iterator iter = result.keySet().iterator(); iter.hasNext(); ){
			LogicalModality modality = (LogicalModality) iter.next();
			// Only existing keys are overwritten, so the key set does not change and the iteration
			// stays valid. Each modality's raw list becomes sorted, de-duplicated body-part
			// strings.
			result.put(modality, normalizeProcedureCodes((List) result.get(modality)));
		}
		return result;
	}
	
	public static Map groupDetailsByModality(List studyDescriptors){
		return groupByModality(studyDescriptors, new DetailsKeyer());
	}
	
	/**
	 * Builds a HashMap from logical modality to the values made for its descriptors, in input
	 * order. Blank values are skipped, so a modality whose descriptors all give blank values gets
	 * no entry at all.
	 */
	private static Map groupByModality(List studyDescriptors, Transformer valueMaker){
		Map map = new HashMap();
		Transformer modalityKeyer = modalityKeyer();
		for (Iterator iter = studyDescriptors.iterator(); iter.hasNext(); ){
			UniformStudyDescriptor thisDescriptor = (UniformStudyDescriptor) iter.next();
			// A descriptor with an unrecognised modality is grouped under LogicalModality.UNKNOWN.
			Object modality = modalityKeyer.transform(thisDescriptor);
			String thisValue = (String) valueMaker.transform(thisDescriptor);
			if (StringCheck.isStringBlank(thisValue))
				continue;
			List values = (List) map.get(modality);
			if (values == null) {
				values = new ArrayList();
				map.put(modality, values);
			}
			// Duplicates are kept here; only groupBodyPartsByModality removes them afterwards.
			values.add(thisValue);
		}
		return map;
	}
	
	private static Transformer modalityKeyer(){
		return new ModalityKeyer();
	}
}
