/*
 * Flat transfer form of a TemplateAssociation. The copying constructor captures its identifier,
 * Match and display name, and readResolve rebuilds an association from those three fields.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Match;

public class TemplateAssociationTransferObject1 {
	public static String OLD_TEMPLATE_ASSOCIATION_TRANSFER_OBJECT1
		= "com.syrobex.rwl.integration.multimethodreporting.template.persist.TemplateAssociationTransferObject1";
	
	private String mTemplateIdentifier;
	private Match mMatch;
	private String mDisplayName;
	/**
	 * Leaves every field null until they are filled in, as for an object created before its data
	 * is read.
	 */
	public TemplateAssociationTransferObject1() {
	}
	public TemplateAssociationTransferObject1(TemplateAssociation templateAssoc) {
		mTemplateIdentifier = templateAssoc.getTemplateIdentifier();
		mMatch = templateAssoc.getMatch();
		mDisplayName = templateAssoc.getDisplayName();
	}
	/**
	 * Returns a new TemplateAssociation, not this object, so callers get the domain type.
	 */
	public TemplateAssociation readResolve() {
		return new TemplateAssociation(mTemplateIdentifier, mMatch, mDisplayName);
	}
}
