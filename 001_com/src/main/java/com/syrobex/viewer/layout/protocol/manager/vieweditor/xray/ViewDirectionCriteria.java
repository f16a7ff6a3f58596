/*
 * Editor section for X-ray view-orientation matching. A selector offering four grouped
 * orientations plus "Any" is loaded from an XRayDatasetType and written back to one. The shared
 * ViewEditorAction goes both to the base class and to the selector, and validity needs both the
 * base checks and the selector to pass.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.OrientationSelector;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorAction;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

public class ViewDirectionCriteria extends ViewEditorBase {

	/**
	 * Only the grouped constants are offered; single-side entries such as PA or RLAT are not in
	 * this list.
	 */
	private static final List orientations = CollectionUtilities.finalList(new ViewDirection[] {
		ViewDirection.PA_AP,
		ViewDirection.LAT,
		ViewDirection.LDECUBITUS,
		ViewDirection.LOBLIQUE,
	});

	private final OrientationSelector orientationSelector;

	public ViewDirectionCriteria(ProtocolItem2 item, ViewEditorAction action) {
		super(item, action);

		orientationSelector = OrientationSelector.create("View Orientation", true, "Any", orientations, action);
	}

	@Override
	protected boolean isValid() {
		return super.isValid() && orientationSelector.isValid();
	}

	@Override
	protected void load(ProtocolItem2 item) {
		// A null item stands for no existing protocol, so the selector goes back to its reset
		// state.
		if (item == null) {
			orientationSelector.reset();
			return;
		}

		// The cast assumes an X-ray dataset type; any other type throws ClassCastException.
		XRayDatasetType datasetType = (XRayDatasetType)item.getDatasetType();
		orientationSelector.setValue(ViewDirection.lookup(datasetType.getViewPositions()));
	}

	@Override
	protected DatasetType buildDatasetType(Match match) {
		ViewDirection direction = (ViewDirection)orientationSelector.getValue();
		// No selection stands for "Any": the dataset type gets an empty label and an empty
		// position list.
		if (direction == null) {
			return new XRayDatasetType("", match, Collections.EMPTY_LIST);
		}

		// For example, LAT yields the label "Lateral" with positions {RL, LL, LATERAL}, and lookup
		// maps that set back to LAT.
		return new XRayDatasetType(direction.getUiLabel(), match, direction.getViewPositions());
	}

	@Override
	protected JComponent createInputPanel() {
		return createGroupPanel("Matching Criteria (Input)",
			CollectionUtilities.finalList(new JComponent[] {orientationSelector.getComponent()}));
	}
}
