/*
 * Holds a template identifier, a search Match and a display name, and is stored as the content of
 * persisted preference items. All three fields are final, and toIds maps such items back to the
 * identifier. toString also returns the identifier, so lists and logs show the identifier rather
 * than the display name.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import com.google.common.base.Function;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;

public class TemplateAssociation {
	public static final String TEST_MODALITY_ATTRIBUTE = "Modality";
	public static final String TEST_BODY_PART_ATTRIBUTE = "BodyPart";
	public static final String TEST_PROCEDURE_DESCRIPTION_ATTRIBUTE = "ProcedureDescription";
	
	private final String mDisplayName;
	private final String mTemplateIdentifier;
	private final Match mMatch;

	/**
	 * Casts each item's content to TemplateAssociation, so an item holding any other content type
	 * throws ClassCastException when the function is applied.
	 */
	public static final Function<PersistentPreferenceItem, String> toIds() {
		return new Function<PersistentPreferenceItem, String>() {
			@Override
			public String apply(PersistentPreferenceItem item) {
				return ((TemplateAssociation) item.getContent()).getTemplateIdentifier();
			}
		};
	}
	
	/**
	 * Supplies a Match built around a newly constructed Clause, for associations created without
	 * matching criteria.
	 */
	public TemplateAssociation(String templateIdentifier, String displayName) {
		this(templateIdentifier, new Match(new Clause()), displayName);
	}

	public TemplateAssociation(String templateIdentifier, Match match, String displayName) {
		mTemplateIdentifier = templateIdentifier;
		mMatch = match;
		mDisplayName = displayName;
	}
	
	public String getTemplateIdentifier() {
		return mTemplateIdentifier;
	}
	
	public Match getMatch() {
		return mMatch;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	@Override
	public String toString() {
		return mTemplateIdentifier;
	}
}
