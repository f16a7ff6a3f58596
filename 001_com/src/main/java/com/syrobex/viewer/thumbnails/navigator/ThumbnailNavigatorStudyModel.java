/*
 * Describes one study row of the navigator: the study, whether it is relevant, whether it is
 * expanded, and its pin state. These are stored as four keyed properties that the constructor sets
 * and the typed getters read back.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.List;

public class ThumbnailNavigatorStudyModel extends MapDataModel {

	public static final ModelProperty Study = new ModelProperty(Study2.class,
		"Study");

	public static final ModelProperty Relevant = new ModelProperty(Boolean.class,
		"Relevant");

	public static final ModelProperty Expanded = new ModelProperty(Boolean.class,
		"Expanded");

	public static final ModelProperty Pinned = new ModelProperty(PinnedStates.class,
		"Pinned");

	/**
	 * Returned by getProperties as the complete set of keys for a row model.
	 */
	private static final List PROPERTIES = ImmutableList.of(
		Study, Relevant, Expanded, Pinned);

	@Override
	public Collection getProperties() {
		return PROPERTIES;
	}

	/**
	 * Booleans arrive as primitives, so the Relevant and Expanded values stored here are never
	 * null and the getters' unboxing succeeds for them.
	 */
	public ThumbnailNavigatorStudyModel(final Study2 theStudy,
		final boolean isRelevant, final boolean isExpanded,
		final PinnedStates pinnedState) {
		setProperty(Study, theStudy);
		setProperty(Relevant, isRelevant);
		setProperty(Expanded, isExpanded);
		setProperty(Pinned, pinnedState);
	}

	public Study2 getStudy() {
		return (Study2)getProperty(Study);
	}

	public boolean isExpanded() {
		return (Boolean)getProperty(Expanded);
	}

	public boolean isRelevant() {
		return (Boolean)getProperty(Relevant);
	}

	public PinnedStates getPinnedState() {
		return (PinnedStates)getProperty(Pinned);
	}

	/**
	 * Ordered from unpinned through soft to hard pinning; ThumbnailNavigatorModel keeps one of
	 * these per study in its pin map.
	 */
	public enum PinnedStates {
		NOT_PINNED,
		SOFT_PINNED,
		HARD_PINNED;
	}
}
