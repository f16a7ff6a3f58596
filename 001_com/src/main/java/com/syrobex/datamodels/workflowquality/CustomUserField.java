/*
 * Describes a configurable user field: name, weight, flags, layout position, type and per-language
 * labels kept in a map keyed by language code. New labels enter through addLabel, and getLabels
 * hands out a read-only view; getLabel and setLabel work on the English entry only. update merges
 * another field's settings and labels into this one. Equality and hash code depend on the name
 * alone.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CustomUserField implements Serializable {
	private static final long serialVersionUID = 5567183942688776019L;

	private Long mId;
	private String mName;
	private Integer mWeight;
	private boolean mIsActive;
	private boolean mIsNoteRequired;
	private boolean mIsNoticeRequired;
	/**
	 * Stays -1 unless given by the full constructor or setLayoutSequence.
	 */
	private int mLayoutSequence = -1;
	private CustomUserFieldType mType;
	/**
	 * Language code to CustomUserFieldLabel, at most one label per language.
	 */
	private Map mLabels = new HashMap();

	public CustomUserField() {
	}

	public CustomUserField(Long id) {
		mId = id;
	}

	public CustomUserField(Long id, String name, Integer weight, boolean isActive, boolean isNoteRequired, boolean isNoticeRequired, int layoutSequence, CustomUserFieldType type) {
		mId = id;
		mName = name;
		mWeight = weight;
		mIsActive = isActive;
		mIsNoteRequired = isNoteRequired;
		mIsNoticeRequired = isNoticeRequired;
		mLayoutSequence = layoutSequence;
		mType = type;
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public Integer getWeight() {
		return mWeight;
	}

	public void setWeight(Integer weight) {
		mWeight = weight;
	}

	public boolean isActive() {
		return mIsActive;
	}

	public void setActive(boolean isActive) {
		mIsActive = isActive;
	}

	public boolean isNoteRequired() {
		return mIsNoteRequired;
	}

	public void setNoteRequired(boolean isNoteRequired) {
		mIsNoteRequired = isNoteRequired;
	}

	public boolean isNoticeRequired() {
		return mIsNoticeRequired;
	}

	public void setNoticeRequired(boolean isNoticeRequired) {
		mIsNoticeRequired = isNoticeRequired;
	}

	public int getLayoutSequence() {
		return mLayoutSequence;
	}

	public void setLayoutSequence(int layoutSequence) {
		mLayoutSequence = layoutSequence;
	}

	public CustomUserFieldType getType() {
		return mType;
	}

	public void setType(CustomUserFieldType type) {
		mType = type;
	}

	/**
	 * Callers cannot add or remove entries through this view, but the label objects in it stay
	 * mutable, which setLabel relies on.
	 */
	@SuppressWarnings("unchecked")
	public Map getLabels() {
		return Collections.unmodifiableMap(mLabels);
	}

	public void addLabel(CustomUserFieldLabel label) {
		// A later label with the same language replaces the earlier one; a null label throws on
		// getLanguage.
		mLabels.put(label.getLanguage(), label);
	}

	public void addAllLabels(Collection labels) {
		for (Iterator it = labels.iterator(); it.hasNext();) {
			// An element that is not a CustomUserFieldLabel makes the cast throw, after earlier
			// elements were already added.
			CustomUserFieldLabel label = (CustomUserFieldLabel) it.next();
			addLabel(label);
		}
	}

	public void removeLabel(CustomUserFieldLabel label) {
		removeLabel(label.getLanguage());
	}

	public void removeLabel(String language) {
		mLabels.remove(language);
	}

	@SuppressWarnings("unchecked")
	public String getLabel() {
		// Reads the "en" entry; with no English label the result is an empty string.
		CustomUserFieldLabel label = (CustomUserFieldLabel) getLabels().get(Locale.ENGLISH.getLanguage());
		if (label != null) {
			return label.getLabel();
		}

		return "";
	}

	@SuppressWarnings("unchecked")
	public void setLabel(String labelString) {
		CustomUserFieldLabel label = (CustomUserFieldLabel) getLabels().get(Locale.ENGLISH.getLanguage());
		if (label != null) {
			// Changes the stored object in place, so a label shared with another field changes
			// there too.
			label.setLabel(labelString);
		}
		else {
			label = new CustomUserFieldLabel();
			label.setLanguage(Locale.ENGLISH.getLanguage());
			label.setLabel(labelString);
			addLabel(label);
		}
	}

	/**
	 * Copies name, active and note-required flags, layout sequence and type; id, weight and the
	 * notice-required flag keep their values. Labels are merged, not replaced: each incoming label
	 * overwrites the one with its language, others stay, and the same label objects end up shared
	 * by both fields.
	 */
	@SuppressWarnings("unchecked")
	public void update(CustomUserField customField) {
		setName(customField.getName());
		setActive(customField.isActive());
		setNoteRequired(customField.isNoteRequired());
		setLayoutSequence(customField.getLayoutSequence());
		setType(customField.getType());
		if (customField.getLabels() != null && !customField.getLabels().isEmpty()) {
			for (Iterator it = customField.getLabels().values().iterator(); it.hasNext();) {
				CustomUserFieldLabel label = (CustomUserFieldLabel) it.next();
				addLabel(label);
			}
		}
	}

	/**
	 * Hashes the name only, matching equals; a null name gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	/**
	 * Equal when names are equal or both null, whatever the other fields hold; a subclass instance
	 * never equals a plain CustomUserField because the classes must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CustomUserField other = (CustomUserField) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		}
		else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CustomUserField{");
		builder.append("mId=").append(mId);
		builder.append(", mName='").append(mName).append('\'');
		builder.append(", mWeight=").append(mWeight);
		builder.append(", mIsActive=").append(mIsActive);
		builder.append(", mIsNoteRequired=").append(mIsNoteRequired);
		builder.append(", mIsNoticeRequired=").append(mIsNoticeRequired);
		builder.append(", mLayoutSequence=").append(mLayoutSequence);
		builder.append(", mType=").append(mType);
		builder.append(", mLabels=").append(mLabels);
		builder.append('}');
		return builder.toString();
	}
}
