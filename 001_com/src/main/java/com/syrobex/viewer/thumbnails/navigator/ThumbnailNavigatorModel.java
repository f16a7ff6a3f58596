/*
 * Holds the thumbnail navigator's display state as keyed properties of a MapDataModel. It stores
 * the per-study row models, the expanded-study set, the pin-state map, the current, selected and
 * highlighted studies, the date format, the relevance filter, the orientation and the collapsed
 * flag. Each ModelProperty constant pairs a value type with a string key, and each typed getter
 * casts what getProperty returns back to that type. The expanded set and the pin map are replaced,
 * not edited: each change copies the current collection, edits the copy and stores a new immutable
 * collection through setProperty.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ThumbnailNavigatorModel extends MapDataModel {

	/**
	 * ImmutableList<{@link ThumbnailNavigatorStudyModel}>
	 */
	public static final ModelProperty DisplayedStudyModels = new ModelProperty(
		ImmutableList.class, "DisplayedStudyModels");

	/**
	 * ImmutableSet<{@link Study2}>
	 */
	public static final ModelProperty ExpandedStudies = new ModelProperty(
		ImmutableSet.class, "ExpandedStudies");

	/**
	 * ImmutableMap<{@link Study2}, {@link ThumbnailNavigatorStudyModel.PinnedStates}>
	 */
	public static final ModelProperty PinnedStudiesMap = new ModelProperty(
		ImmutableMap.class, "PinnedStudies");

	public static final ModelProperty CurrentStudy = new ModelProperty(
		Study2.class, "CurrentStudy");

	public static final ModelProperty SelectedViewingAreaStudy = new ModelProperty(
		Study2.class, "SelectedViewingAreaStudy");

	public static final ModelProperty DateFormatStyle = new ModelProperty(
		Integer.class, "DateFormatStyle");

	public static final ModelProperty ShowRelevantStudiesOnly = new ModelProperty(
		Boolean.class, "ShowRelevantStudiesOnly");

	public static final ModelProperty DisplayOrientation = new ModelProperty(
		DisplayOrientations.class, "DisplayOrientation");

	public static final ModelProperty Collapsed = new ModelProperty(
		Boolean.class, "Collapsed");

	public static final ModelProperty HighlightStudy = new ModelProperty(
		Study2.class, "HighlightStudy");

	/**
	 * getProperties returns this shared list, so a property constant that is not listed here is
	 * left out of what the model reports.
	 */
	private static final ImmutableList PROPERTIES = ImmutableList.of(
		DisplayedStudyModels, ExpandedStudies, PinnedStudiesMap,
		CurrentStudy, SelectedViewingAreaStudy, DateFormatStyle,
		ShowRelevantStudiesOnly,
		DisplayOrientation, Collapsed, HighlightStudy);

	/**
	 * The expanded set and the pin map start empty and HighlightStudy is stored as null, so no
	 * study begins expanded, pinned or highlighted. SelectedViewingAreaStudy is not set here.
	 */
	public ThumbnailNavigatorModel(
		ImmutableList studyModels, final int dateFormat,
		final Study2 currentStudy, final boolean showRelevantOnly,
		final DisplayOrientations displayOrientation, final boolean isHidden) {

		setProperty(DisplayedStudyModels, studyModels);
		setProperty(ExpandedStudies, ImmutableSet.of());
		setProperty(PinnedStudiesMap, ImmutableMap.of());

		setProperty(CurrentStudy, currentStudy);
		setProperty(DateFormatStyle, dateFormat);
		setProperty(ShowRelevantStudiesOnly, showRelevantOnly);

		setProperty(DisplayOrientation, displayOrientation);
		setProperty(Collapsed, isHidden);
		setProperty(HighlightStudy, null);
	}

	@Override
	public Collection getProperties() {
		return PROPERTIES;
	}

	public ImmutableList<ThumbnailNavigatorStudyModel> getDisplayedStudyModels() {
		return (ImmutableList)getProperty(DisplayedStudyModels);
	}

	public Study2 getCurrentStudy() {
		return (Study2)getProperty(CurrentStudy);
	}

	public int getDateFormatStyle() {
		// Unboxes the stored Integer. This throws NullPointerException if null were ever stored
		// under this key.
		return (Integer)getProperty(DateFormatStyle);
	}

	public boolean getShowRelevantStudiesOnly() {
		return (Boolean)getProperty(ShowRelevantStudiesOnly);
	}

	public Study2 getSelectedViewportStudy() {
		return (Study2)getProperty(SelectedViewingAreaStudy);
	}

	public DisplayOrientations getDisplayOrientation() {
		return (DisplayOrientations)getProperty(DisplayOrientation);
	}

	public Boolean getCollapsed() {
		return (Boolean)getProperty(Collapsed);
	}

	public Study2 getStudyToHighlight() {
		return (Study2)getProperty(HighlightStudy);
	}

	/**
	 * @return ImmutableSet<Study2> of expanded studies
	 */
	public ImmutableSet<Study2> getExpandedStudies() {
		return (ImmutableSet)getProperty(ExpandedStudies);
	}

	/**
	 * Copies the expanded set into a mutable HashSet, removes the study, and stores a fresh
	 * ImmutableSet. The early return leaves the property untouched when the study is not expanded.
	 */
	public void setCollapsed(final Study2 study) {

		if (!isExpanded(study)) {
			return;
		}

		final Set set = Sets.newHashSet(getExpandedStudies());
		set.remove(study);
		setProperty(ExpandedStudies, ImmutableSet.copyOf(set));
	}

	/**
	 * A null study passes the isExpanded check, but ImmutableSet.copyOf then throws
	 * NullPointerException on the null element.
	 */
	public void setExpanded(final Study2 study) {

		if (isExpanded(study)) {
			return;
		}

		final Set set = Sets.newHashSet(getExpandedStudies());
		set.add(study);
		setProperty(ExpandedStudies, ImmutableSet.copyOf(set));
	}

	public boolean isExpanded(final Study2 study2) {
		// Membership goes through the set, so it depends on Study2's equals and hashCode rather
		// than on identity.
		return getExpandedStudies().contains(study2);
	}

	public ImmutableMap<Study2, ThumbnailNavigatorStudyModel.PinnedStates> getPinnedStudiesMap() {
		return (ImmutableMap)getProperty(PinnedStudiesMap);
	}

	/**
	 * Adds or replaces the study's entry, so a later call for the same study overwrites its state;
	 * NOT_PINNED is stored as an ordinary value rather than removing the entry.
	 * ImmutableMap.copyOf throws NullPointerException for a null study or state.
	 */
	public void setPinState(final Study2 study2, final ThumbnailNavigatorStudyModel.PinnedStates pinnedState) {
		final Map map = Maps.newHashMap(getPinnedStudiesMap());
		map.put(study2, pinnedState);
		setProperty(PinnedStudiesMap, ImmutableMap.copyOf(map));
	}

	public enum DisplayOrientations {
		HORIZONTAL, VERTICAL
	}
}
