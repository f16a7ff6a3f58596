/*
 * Supplies the choices a rule editor offers, plus a modality-required flag and a placeholder.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import java.util.List;
import java.util.Set;

public interface MatchingRuleOptions {
	
	List getBodyPartOptions();

	List getContrastOptions();
	
	List getStudyDescriptors();

	Set getModalities();
	
	boolean isModalityRequired();
	
	String getPlaceholder();

}
