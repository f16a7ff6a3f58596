/*
 * Immutable field description holding a title, cue, content and optional preset Attribute. Preset
 * fields take their title and cue from the attribute's display name. Updates return new instances:
 * content updates keep the preset, and title or cue updates are refused for presets.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.syrobex.lib.desktoputilities.field.cda.Attribute;

public class MultiMethodField {

	private final String mCue;
	private final String mTitle;
	private final Attribute mPreset;
	private final String mContent;

	public MultiMethodField(String title, String cue, String content) {
		this(title, cue, content, null);
	}

	/**
	 * Content defaults to the display name, so title, cue and content start out equal.
	 */
	public MultiMethodField(Attribute preset) {
		this(preset, preset.getDisplayName());
	}

	public MultiMethodField(Attribute preset, String content) {
		this(preset.getDisplayName(), preset.getDisplayName(), content, preset);
	}

	private MultiMethodField(String title, String cue, String content, Attribute preset) {
		mTitle = title;
		mCue = cue;
		mPreset = preset;
		mContent = content;
	}

	public String getCue() {
		return mCue;
	}

	public String getTitle() {
		return mTitle;
	}

	public Attribute getPreset() {
		return mPreset;
	}

	public String getContent() {
		return mContent;
	}

	public boolean isPresetField() {
		return mPreset != null;
	}

	/**
	 * A preset field rebuilds its title and cue from the attribute, and a plain field keeps its
	 * own.
	 */
	public MultiMethodField updateContent(String newContent) {
		if (isPresetField()) {
			return new MultiMethodField(getPreset(), newContent);
		} else {
			return new MultiMethodField(getTitle(), getCue(), newContent);
		}
	}

	public MultiMethodField updateAttributes(String newTitle, String newCue) throws IllegalArgumentException {
		if (isPresetField()) {
			throw new IllegalArgumentException("Cannot update attributes for preset fields");
		} else {
			return new MultiMethodField(newTitle, newCue, getContent());
		}
	}
}
