package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.Collection;
import java.util.UUID;

/**
 * Represents a view that has been loaded but contains data that is currently not supported by the system.
 *
 */
public class UnsupportedView implements ProtocolItem2 {

	/**
	 * A static instance of the view.
	 */
	public static final UnsupportedView INSTANCE = new UnsupportedView();

	/**
	 * Private constructor, so INSTANCE is the only instance.
	 */
	private UnsupportedView() { }

	@Override
	public boolean isBuiltIn() {
		return true;
	}

	@Override
	public boolean isReplaceable() {
		return isBuiltIn();
	}

	@Override
	public UUID getUuid() {
		// Has no UUID; callers that look up or compare by UUID must handle null.
		return null;
	}

	@Override
	public boolean matches(DatasetInspector model, Collection study, ControlFileLookup lookup, boolean ignoreRange) {
		// Never matches any dataset, whatever the inputs.
		return false;
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public ViewWindowLevel getWindowLevel() {
		return null;
	}

	@Override
	public ReformatData getReformatData() {
		return null;
	}

	@Override
	public PatientViewOrientation getOrientation() {
		return null;
	}

	@Override
	public boolean isFlag() {
		return false;
	}

	@Override
	public CacheObserver getState() {
		return null;
	}

	@Override
	public String getLabel() {
		return "Unsupported View";
	}

	@Override
	public Grid getGrid() {
		// Returns a new 1 by 1 grid on each call.
		return new Grid(1, 1);
	}

	@Override
	public DatasetType getDatasetType() {
		return UnsupportedDatasetType.INSTANCE;
	}

	@Override
	public ChronologyTag getChronologyTag() {
		return ChronologyTags.CURRENT;
	}

	@Override
	public boolean isValid() {
		// Not valid, so ImageStep.resolve keeps it as it is without a repository lookup.
		return false;
	}

	@Override
	public int getPriority() {
		// An order of -1 sets it apart from the ordered views.
		return -1;
	}
}
