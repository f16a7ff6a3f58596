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
	 * Gets the view chronology tag.
	 *
	 * @return The tag.
	 */
	ChronologyTag getLayoutType();

	/**
	 * Gets the view grid dimensions.
	 *
	 * @return The grid dimensions.
	 */
	Grid getGrid();

	/**
	 * Indicates if the view is synchronized.
	 *
	 * @return True if the view is synced.
	 */
	boolean isSynced();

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
	ReformatData getReformat();

	/**
	 * Gets the flipped settings.
	 *
	 * @return true if flipped, false otherwise.
	 */
	boolean isFlipped();

	/**
	 * Gets the view step selection.
	 *
	 * @return The view step selection.
	 */
	ViewSelection getSelection();

	/**
	 * Gets the view title.
	 *
	 * @return The view title.
	 */
	String getTitle();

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
	 * Checks if the view is locked.
	 *
	 * @return True if the view is locked.
	 */
	boolean isLocked();

	/**
	 * Gets the view order index.
	 *
	 * @return The view order index.
	 */
	int getOrder();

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
