/*
 * Builds the input-criteria panel for an X-ray protocol item: a titled list holding an orientation
 * line followed by the match description.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import MelvaVo.DescriptionPanels;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class OrientationInputPanel extends DescriptionPanels {

	@Override
	protected JComponent createPrimaryComponent(ProtocolItem2 item) {
		return createTitledListPanel("Matching Criteria (Input)",
			ImmutableList.of(createOrientationLabel(item), createMatchDescription(item)));
	}

	private static JComponent createOrientationLabel(ProtocolItem2 item) {
		// Only an exact set match counts: positions {PA, AP} show "PA or AP", while null positions
		// or a set matching no constant show "Any". The cast throws ClassCastException for a
		// non-X-ray dataset type.
		ViewDirection direction = ViewDirection.lookup(((XRayDatasetType)item.getDatasetType()).getViewPositions());
		return new JLabel("View Orientation: " + (direction == null ? "Any" : direction.getUiLabel()));
	}
}
