/*
 * Supplies mammography layout pieces as static helpers: a default step builder, a one-cell
 * catch-all layout and a fixed four-view layout. The four-view layout gets its items from
 * MammographyStepBuilder, which turns a 2x2 layout definition into ProtocolItem2 entries for the
 * given orientation.
 */
package MelvaVo;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.datasettype.MammographyKeywordDataSetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Creates layout definitions for a digital mammography study.
 */
public class ScanDocViewLayoutFactory {

	/**
	 * Returns a new MammographyProtocolFactory on each call, so callers never share one instance.
	 */
	public static ProtocolStepBuilder createDefaultFactory() {
		return new MammographyProtocolFactory();
	}

	/**
	 * Creates a single-cell layout holding one current item of the mammography keyword dataset type.
	 */
	static ProtocolSelection createCatchAllLayout() {
		Grid layout = new Grid(1, 1);
		// The single item is tagged CURRENT and sized to the same one-by-one grid that the
		// MonitorLayout uses.
		ProtocolItem2 cell = ViewDescriptor.create(new MammographyKeywordDataSetType(),
				ChronologyTags.CURRENT, 
				false,
				layout);
		return new MonitorLayout(layout, Lists.newArrayList(cell));
	}

	/**
	 * Creates a two-by-two layout of the right and left CC and MLO views.
	 *
	 * @return The new layout definition, never {@code null}.
	 */
	static ProtocolSelection createFourViewLayout(AnatomicalOrientation modality, Set markers) {
		List<ProtocolItem2> items = buildViewList(modality, markers);
		return new MonitorLayout(new Grid(2, 2), items);
	}

	private static List<ProtocolItem2> buildViewList(AnatomicalOrientation modality, Set markers) {
		// The four entries are listed as right CC, left CC, right MLO, left MLO, and are passed to
		// the 2x2 layout definition in that order.
		ArrayList<MammographyViewEntry> entries = Lists.newArrayList(MammographyViewLayouts.rightCc,
				MammographyViewLayouts.leftCc,
				MammographyViewLayouts.rightMlo,
				MammographyViewLayouts.leftMlo);

		MammographyLayoutDefinition layout = MammographyLayoutDefinition.create(new GridSize(2, 2), entries, Collections.EMPTY_SET, null);
		// The step definition pairs the layout with an empty set and an empty map, and the items
		// are built for the given orientation.
		return MammographyStepBuilder.createItems(
				new MammographyStepDefinition(layout, Collections.EMPTY_SET, Collections.EMPTY_MAP),
				modality);
	}
}
