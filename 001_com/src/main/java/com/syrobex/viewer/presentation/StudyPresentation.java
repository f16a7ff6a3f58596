/*
 * Holds the presentation states of one series, keyed by the study and series UIDs read from its
 * DataModel. An instance starts incomplete, with only a data source, or becomes complete once
 * initialize parses DICOM objects into a PresentationCache; a non-null cache is what makes it
 * complete. Description and type fall back to series data until then. apply notifies the listeners
 * first, then applies the cached state matching the displayed dataset, or only the markup
 * annotations when no state matches. Equality and hashing use only the two UIDs.
 */
package com.syrobex.viewer.presentation;

import DateUtilities.DateUtilities;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Preferences.DisplayDateFormatter;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParserUtilities;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StudyPresentation {
	/**
	 * The object representing a particular item of the presentation state.
	 */
	public static enum PresentationItem {
		ZOOM,
		PAN,
		FLIP,
		ROTATION,
		ANCHOR_POINT,
		WINDOW_LEVEL,
		INVERT,
		DISPLAY_SHUTTER,
		MARKUP_TOOLS;

		/**
		 * Returns every constant, including DISPLAY_SHUTTER and MARKUP_TOOLS, which convert never
		 * yields.
		 */
		public static ImmutableSet<PresentationItem> getDefaultItems() {
			return ImmutableSet.copyOf(PresentationItem.values());
		}

		/**
		 * Each option is looked up in optionToItem and dropped if unmapped; COLOR_MAP becomes
		 * INVERT, and repeated items collapse because the result is a set.
		 */
		public static ImmutableSet<PresentationItem> convert(ImmutableSet<ImageDisplayOptions> toCapture) {

			ImmutableSet.Builder<PresentationItem> builder = ImmutableSet.builder();

			for (ImageDisplayOptions option : toCapture) {

				// The map is filled once when the class is initialized.
				PresentationItem item = (PresentationItem) optionToItem.get(option);

				if (item != null) {

					builder.add(item);
				}
			}

			return builder.build();
		}
	}

	
	/**
	 * The data source is null and initialize runs at once, so the result is complete unless an
	 * object from another study makes initialize throw.
	 */
	public static StudyPresentation createFromObjects(DataModel theSeries, ImmutableList dicomObjects, ImmutableList toCall) throws DicomException {

		StudyPresentation heard = new StudyPresentation(theSeries, null);

		heard.initialize(dicomObjects, toCall);

		return heard;
	}

	/**
	 * The cache stays null until initialize is called, so the result reports itself incomplete.
	 */
	public static StudyPresentation createIncomplete(DataModel theSeries, com.syrobex.viewer.datasource.AbstractSeries dataSource) {

		return new StudyPresentation(theSeries, dataSource);
	}

	private final DataModel dataModel;
	private final com.syrobex.viewer.datasource.AbstractSeries dataSource;
	/**
	 * Null until initialize runs; isComplete, getDescription and getPresentationType all branch on
	 * it.
	 */
	private PresentationCache entries;
	private PresentationAnnotationApplier markupHandler;
	/**
	 * Listeners told about apply and unapply; set only by initialize.
	 */
	private ImmutableList hooks;

	private StudyPresentation(DataModel theSeries, com.syrobex.viewer.datasource.AbstractSeries dataSource) {
		this.dataModel = theSeries;
		this.dataSource = dataSource;
		entries = null;
	}

	/**
	 * The cache is replaced before the loop, so if verifyStudy throws midway the instance keeps a
	 * cache holding only the objects registered so far, while hooks and markupHandler keep their
	 * earlier values.
	 */
	public void initialize(ImmutableList dicomObjects, ImmutableList toCall) throws DicomException {

		entries = new PresentationCache();

		for (Iterator iterator = dicomObjects.iterator(); iterator.hasNext();) {
			DicomObject obj = (DicomObject) iterator.next();

			verifyStudy(obj);

			DicomPresentationState entry = new DicomPresentationState(obj);

			entries.register(entry);
		}

		this.hooks = toCall;

		// Gets the whole object list, used when no cached state matches a dataset.
		markupHandler = new PresentationAnnotationApplier(dicomObjects);
	}

	/**
	 * Compares this presentation's study UID with the value the object holds for the given
	 * attribute tag; any mismatch, including a missing value, throws DicomException.
	 */
	private void verifyStudy(DicomObject obj) throws DicomException {

		String myStudy = getStudyInstanceUid();

		String otherStudy = (String) obj.get(425);

		if (!myStudy.equals(otherStudy)) {

			throw new DicomException("DICOM object belongs to a different study.  My study instance UID is "
					+ myStudy + ", not " + otherStudy);
		}
	}


	AbstractSeries getDataSource() {

		return dataSource;
	}
	
	public String getAccessionNumber() {
		return (String) dataModel.getProperty(DicomAttribute.AccessionNumber);
	}
	
	public boolean isComplete() {

		return entries != null;
	}
	

	public String getStudyInstanceUid() {

		return (String) dataModel.getProperty(DicomAttribute.StudyInstanceUID);
	}


	public String getSeriesInstanceUid() {

		return (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
	}
	
	/**
	 * Compact date, a space, then the description, all upper-cased.
	 */
	public String getDisplayName(DisplayDateFormatter m) {
		return (m.formatCompact(getDate()) + " " + getDescription()).toUpperCase();
	}

	public Date getDate() {
		return DateUtilities.getDate(getSeriesDate(), getSeriesTime());
	}

	/**
	 * When incomplete, the series description is passed through parseImsPresentation; when
	 * complete, the cache supplies the description.
	 */
	public String getDescription() {
		if (!isComplete()) {
			return getSeriesDescription();
		}

		return entries.getDescription();
	}

	/**
	 * Incomplete instances report an empty type, and isThirdParty judges that value.
	 */
	public String getPresentationType() {

		if (!isComplete()) {
			return "";
		}

		return entries.getManufacturer();
	}
	
	public boolean isThirdParty() {
		return DicomPresentationStateParserUtilities.isThirdParty(getPresentationType());
	}
	
	private String getSeriesDescription() {
		String s = (String) dataModel.getProperty(DicomAttribute.SeriesDescription);
		
		return PresentationStateFeature.parseImsPresentation(s);
	}
	
	/**
	 * Options with no key here are dropped by convert.
	 */
	public static final Map optionToItem = Maps.newHashMap();

	static {
		// Filled once during class initialization, before any lookup can run.
		optionToItem.put(ImageDisplayOptions.ZOOM, PresentationItem.ZOOM);
		optionToItem.put(ImageDisplayOptions.FLIP, PresentationItem.FLIP);
		optionToItem.put(ImageDisplayOptions.PAN, PresentationItem.PAN);
		optionToItem.put(ImageDisplayOptions.ROTATION, PresentationItem.ROTATION);
		optionToItem.put(ImageDisplayOptions.ANCHOR_POINT, PresentationItem.ANCHOR_POINT);
		optionToItem.put(ImageDisplayOptions.WINDOW_LEVEL, PresentationItem.WINDOW_LEVEL);
		optionToItem.put(ImageDisplayOptions.COLOR_MAP, PresentationItem.INVERT);
	}


	/**
	 * An incomplete instance claims every dataset; a complete one only those for which the cache
	 * has an entry.
	 */
	public boolean appliesTo(ImageDataset series) {

		return !isComplete() || findEntry(series) != null;
	}


	/**
	 * An empty item set returns before any state check, so even an incomplete instance accepts it
	 * silently.
	 */
	public void apply(SeriesView seriesView, Set set, Optional optional) throws Exception {

		if (set.isEmpty()) {
			return;
		}

		Preconditions.checkState(isComplete(), "Cannot apply an incomplete study presentation.");

		// Throws IllegalStateException when the displayed dataset is filtered.
		Preconditions.checkState(!seriesView.getDisplayedDataset().getDataset().isFiltered());

		ViewerStack series = seriesView.getDisplayedDataset();

		// Hooks are notified before any state is applied, whether or not an entry matches.
		for (Iterator iterator = hooks.iterator(); iterator.hasNext();) {
			SliceSelectionListener hook = (SliceSelectionListener) iterator.next();
			hook.onSliceSelected(seriesView);
		}

		// The cache looks up by series header and image IDs together.
		PresentationState entry = findEntry(series.getDataset());

		if (entry != null) {
			entry.apply(series, set, optional);
		}
		else {

			// Markup is applied only when no entry matched, a handler exists and MARKUP_TOOLS was
			// requested.
			if (markupHandler != null) {
				boolean markupRequested = set.contains(PresentationItem.MARKUP_TOOLS);
				if (markupRequested) {
					markupHandler.applyAnnotations(series);
				}
			}
		}
	}

	/**
	 * Only notifies the hooks with onSliceDeselected; no applied state is reverted here.
	 */
	public void unapply(SeriesView seriesView) throws Exception {

		if (!isComplete()) {
			throw new IllegalStateException("Cannot unapply an incomplete study presentation.");
		}

		for (Iterator iterator = hooks.iterator(); iterator.hasNext();) {
			SliceSelectionListener hook = (SliceSelectionListener) iterator.next();
			hook.onSliceDeselected(seriesView);
		}
	}

	/**
	 * Needs a complete instance, since it dereferences the cache directly.
	 */
	public PresentationState findEntry(ImageDataset series) {
		return entries.find(series.getSeriesHeader(), series.getImageIds());
	}
	
	public ImmutableSet getItems() {
		return entries.getAll();
	}


	final Date getSeriesDate() {
		return (Date) dataModel.getProperty(DicomAttribute.SeriesDate);
	}


	final String getSeriesTime() {
		return (String) dataModel.getProperty(DicomAttribute.SeriesTime);
	}

	/**
	 * Combines the series and study UIDs with the usual factor 31, counting a null UID as 0, so it
	 * agrees with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getSeriesInstanceUid() == null) ? 0 : getSeriesInstanceUid().hashCode());
		result = prime * result + ((getStudyInstanceUid() == null) ? 0 : getStudyInstanceUid().hashCode());
		return result;
	}

	/**
	 * Two instances are equal when of the same class with equal series and study UIDs, nulls
	 * matching nulls; cached states are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudyPresentation other = (StudyPresentation) obj;
		if (getSeriesInstanceUid() == null) {
			if (other.getSeriesInstanceUid() != null)
				return false;
		}
		else if (!getSeriesInstanceUid().equals(other.getSeriesInstanceUid()))
			return false;
		if (getStudyInstanceUid() == null) {
			if (other.getStudyInstanceUid() != null)
				return false;
		}
		else if (!getStudyInstanceUid().equals(other.getStudyInstanceUid()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StudyPresentationDateFormat format = new StudyPresentationDateFormat(this);
		return getDisplayName(format) + " " + dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	/**
	 * Sorts later dates first and null dates last: with d1 later than d2, d2.compareTo(d1) is
	 * negative, so d1 comes first; a null d1 against a non-null d2 returns 1.
	 */
	static int compareDates(Date d1, Date d2) {

		if (d1 == null) {

			if (d2 == null) {
				return 0;
			}

			return 1;
		}

		if (d2 == null) {
			return -1;
		}

		return d2.compareTo(d1);
	}

	public static Comparator dateComparator() {
		return new PresentationDateComparator();
	}
}
