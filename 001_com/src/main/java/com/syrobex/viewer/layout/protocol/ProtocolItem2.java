package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

import java.util.Collection;

/**
 * Represents an item that may be placed in a display protocol; a view or other structure.
 * This define the methods  needed to process data and match it with a specific display
 * protocol.
 */
public interface ProtocolItem2 extends ProtocolItem {

	/**
	 * A static empty view instance with a current dataset type.
	 */
	ProtocolItem2 EMPTY_VIEW = ViewDescriptor.create(EmptyDatasetType.INSTANCE, ChronologyTags.CURRENT, false, new Grid(1, 1));

	/**
	 * Gets the view DatasetType.
	 *
	 * @return The DatasetType.
	 */
	DatasetType getDatasetType();

	/**
	 * Indicates if the view is built in and so replaced rather than edited.
	 */
	boolean isReplaceable();

	/**
	 * Gets the view chronology tag.
	 *
	 * @return The tag.
	 */
	ChronologyTag getChronologyTag();

	/**
	 * Gets the view grid dimensions.
	 *
	 * @return The grid dimensions.
	 */
	Grid getGrid();

	/**
	 * Indicates if the view must be filled for its step to be complete.
	 *
	 * @return True if the view is synced.
	 */
	boolean isRequired();

	/**
	 * Gets the view orientation.
	 *
	 * @return The orientation.
	 */
	PatientViewOrientation getOrientation();

	/**
	 * Gets window/level settings.
	 *
	 * @return The window/level settings.
	 */
	ViewWindowLevel getWindowLevel();

	/**
	 * Gets reformat settings.
	 *
	 * @return The reformat settings.
	 */
	ReformatData getReformatData();

	/**
	 * Indicates if the view's own display options (its state) are applied.
	 *
	 * @return true if flipped, false otherwise.
	 */
	boolean isFlag();

	/**
	 * Gets the display options applied to the view.
	 *
	 * @return The view step selection.
	 */
	CacheObserver getState();

	/**
	 * Gets the view title.
	 *
	 * @return The view title.
	 */
	String getLabel();

	/**
	 * Tests if the view matches a dataset.
	 * 
	 * @param studyModel The study provider.
	 * @param allFrames All frames.
	 * @param controlFileLookup The control file accessor.
	 * @param ignoreRange True to ignore the temporal range.
	 * @return True if the view matches, false otherwise.
	 */
	boolean matches(DatasetInspector studyModel, Collection allFrames, ControlFileLookup controlFileLookup,
			boolean ignoreRange);

	/**
	 * Checks if the view can still be used; an unsupported view cannot.
	 *
	 * @return True if the view is locked.
	 */
	boolean isValid();

	/**
	 * Gets the view's priority among the views of a step.
	 *
	 * @return The view order index.
	 */
	int getPriority();

	/**
	 * Views serve as HashMap keys in ImageStep.resolve and in view mappings, so equal views must
	 * hash equally. Otherwise the resolve cache and mapping lookups miss.
	 */
	@Override
	int hashCode();
	/**
	 * getMappedViews looks up by equals, so a view finds its mapped views only if it equals the
	 * stored key.
	 */
	@Override
	boolean equals(Object obj);
}
