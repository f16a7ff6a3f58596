/*
 * Decides whether two stored template associations are the same item. The identifiers must be
 * equal and ComparableMatch must report the Matches equal; display names are not compared.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.ComparableMatch;

import com.syrobex.preferences.persistence.PreferenceItemComparator;

public class TemplateAssociationComparator implements PreferenceItemComparator {

	public boolean equalItems(TemplateAssociation templateAssoc1, TemplateAssociation templateAssoc2) {
		// A null identifier on the first argument throws NullPointerException here.
		if (!templateAssoc1.getTemplateIdentifier().equals(templateAssoc2.getTemplateIdentifier())) {
			return false;
		}
		
		if (!ComparableMatch.compareMatches(templateAssoc1.getMatch(), templateAssoc2.getMatch())) {
			return false;
		}

		return true;
	}

	@Override
	public boolean equalItems(Object arg0, Object arg1) {
		// Arguments that are not TemplateAssociation instances throw ClassCastException.
		return equalItems((TemplateAssociation)arg0, (TemplateAssociation)arg1);
	}



}
