/*
 * Derives, from a step definition, one display item per delegate view in order, plus a map from
 * each item to the items built from that view's own layouts. A dorsal orientation flags every left
 * or right view as flipped. If the views also pair up as rights followed by matching lefts, the
 * sequence is first mirrored left to right. A chest-wall option replaces that flag rule with one
 * that flags only adjacent matching views. The flat item list is then split between two monitor
 * sections by the index arithmetic in selectItems and indexOf.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * Turns a MammographyStepDefinition into a grid step made of two sections, with flips and mirroring
 * set by the orientation and options.
 */
public class MammographyStepBuilder implements ProtocolStepBuilder {

	/**
	 * A trial build; only ConversionException counts as failure, and other exceptions still
	 * propagate.
	 */
	public boolean canBuild(MammographyStepDefinition definition) {
		try {
			// Uses a fixed ventral orientation and zero line width, so the dorsal mirroring path
			// is never exercised by this check.
			build(definition, AnatomicalOrientation.VENTRAL, 0);
			return true;
		} catch (ConversionException ex) {
			return false;
		}
	}

	public ProtocolStep2 build(MammographyStepDefinition definition, AnatomicalOrientation orientation, int lineWidth) {
		return buildStep(definition, orientation, lineWidth);
	}

	private static ProtocolStep2 buildStep(MammographyStepDefinition layout, AnatomicalOrientation orientation,
			int lineWidth) {
		// The layout's column count spans both sections. getSize() is used as the spacing that
		// indexOf multiplies row numbers by, and a size of zero makes the modulo throw
		// ArithmeticException.
		final int itemCount = layout.getLayout().getColumns();
		final int rowCount = layout.getSize();
		if (itemCount % rowCount != 0) {
			throw new IllegalArgumentException("Step definition must have an even number of columns: " + layout);
		}
		// Each of the two sections gets half the columns; for example, a 4-column layout yields
		// two monitor grids of 2 columns each.
		final int columnCount = itemCount / 2;

		boolean dorsalMLO = isDorsal(orientation);
		boolean dorsalFlipped = isDorsalWithPairs(layout, orientation);
		boolean chestWall = hasChestWall(layout);

		// An item's alternate flag is true when its entry is contained in getViews().
		List layoutItems = buildItems(layout.getDelegateViews(), createOptionTransformer(layout.getViews()),
				dorsalMLO, dorsalFlipped, chestWall);
		return createProtocol(layoutItems, createItemMap(layout, layoutItems, dorsalMLO, dorsalFlipped, chestWall),
				new GridSize(layout.getLayout().getRows(), columnCount), layout.getCompanionViews(), lineWidth, rowCount);
	}

	public static List createItems(MammographyStepDefinition layout, AnatomicalOrientation orientation) {
		boolean dorsalMLO = isDorsal(orientation);
		boolean dorsalFlipped = isDorsalWithPairs(layout, orientation);
		boolean chestWall = hasChestWall(layout);

		return buildItems(layout.getDelegateViews(), createOptionTransformer(layout.getViews()), dorsalMLO,
				dorsalFlipped, chestWall);
	}

	private static boolean hasChestWall(MammographyStepDefinition layout) {
		return layout.getCompanionViews().contains(StepOption.CHEST_WALL);
	}

	private static boolean isDorsalWithPairs(MammographyStepDefinition layout, AnatomicalOrientation orientation) {
		return isDorsal(orientation) && isFlipPaired(layout);
	}

	private static boolean isDorsal(AnatomicalOrientation orientation) {
		return orientation == AnatomicalOrientation.DORSAL;
	}

	private static ImageStep createProtocol(List allItems, Map itemMap, GridSize layout, Set options,
			int lineWidth, int lineSpacing) {

		// Both sections share the same grid size and differ only in the offset that picks their
		// items from the flat list.
		final List sections = CollectionUtilities.finalList(
				new ProtocolSelection[] { createSection(0, layout, allItems, lineSpacing),
						createSection(1, layout, allItems, lineSpacing) });

		return new ImageStep(sections, options, itemMap, lineWidth);
	}

	private static ProtocolSelection createSection(int offset, GridSize layout, List allItems, int spacing) {
		List sectionItems = selectItems(spacing, offset, layout.getRows(), layout.getColumns(), allItems);
		return new MonitorLayout(layout, sectionItems);
	}

	private static Map createItemMap(MammographyStepDefinition layout, List layoutItems, boolean dorsal,
			boolean dorsalFlipped, boolean chestWall) {
		Map mapping = new HashMap();
		for (int i = 0; i < layoutItems.size(); i++) {
			// Keys are the built items by position. The i-th value is built from the layouts of
			// the i-th delegate view as stored, and every item in it shares one alternate flag
			// telling whether that entry is in getViews().
			MammographyViewEntry entry = (MammographyViewEntry) layout.getDelegateViews().get(i);
			List itemViews = layout.layoutsFor(entry);
			boolean alternate = layout.getViews().contains(entry);
			mapping.put(layoutItems.get(i), buildItems(itemViews, createLateralityTransformer(alternate), dorsal,
					dorsalFlipped, chestWall));
		}
		return mapping;
	}

	private static List buildItems(List definitions, Transformer lateralityTransformer, boolean dorsal,
			boolean dorsalFlipped, boolean chestWall) {
		List items = definitions;
		if (dorsalFlipped) {
			// Mirroring happens before flags and alternate checks, so both are evaluated on the
			// mirrored entries.
			items = mirrorItems(items);
		}

		List labeling = computeFlags(items, dorsal, chestWall);
		// computeFlags yields exactly one flag per item, in the same order.
		assert items.size() == labeling.size();
		List built = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			MammographyViewEntry definition = (MammographyViewEntry) items.get(i);
			built.add(createItem(definition, ((Boolean) lateralityTransformer.transform(definition)).booleanValue(),
					((Boolean) labeling.get(i)).booleanValue()));
		}
		return built;
	}

	public static ProtocolItem2 createItem(MammographyViewEntry definition, boolean alternate, boolean flipped) {
		PatientViewOrientation viewLocator = null;
		// Entries with an UNKNOWN view code get a null orientation instead of computed directions.
		if (definition.getView().getView() != MammographyViewCode.UNKNOWN) {
			viewLocator = new PatientViewOrientation(rowDirection(definition.getView(), flipped),
					columnDirection(definition.getView()));
		}
		return ViewDescriptor.createWithOrientation(new MammographyViewDataSetType(definition.getView()),
				definition.getKey(), alternate, new Grid(1, 1), viewLocator);
	}

	private static Transformer createLateralityTransformer(boolean alternate) {
		return new BooleanConstantTransformer(alternate);
	}

	private static Transformer createOptionTransformer(Set options) {
		return new SetContainsTransformer(options);
	}

	private static List computeFlags(List list, boolean dorsal, boolean chestWall) {
		List flags = new ArrayList(list.size());
		for (int i = 0; i < list.size(); i++) {
			MammographyView before = null;
			if (i > 0) {
				before = ((MammographyViewEntry) list.get(i - 1)).getView();
			}
			MammographyView after = null;
			if (i + 1 < list.size()) {
				after = ((MammographyViewEntry) list.get(i + 1)).getView();
			}
			MammographyView current = ((MammographyViewEntry) list.get(i)).getView();
			boolean flag = false;
			// The chest-wall rule takes precedence over the dorsal one. A left view is flagged
			// when the next view equals it ignoring modifiers, and a right view when the previous
			// one does. Other lateralities, and ends of the list lacking the needed neighbour,
			// stay unflagged.
			if (chestWall) {
				switch (current.getLaterality()) {
					case Left:
						flag = after != null && MammographyViewUtils.equalsIgnoreModifiers(current, after);
						break;
					case Right:
						flag = before != null && MammographyViewUtils.equalsIgnoreModifiers(before, current);
						break;
					default:
						// Do nothing.
				}
			} else if (dorsal) {
				// Dorsal without chest wall flags every left or right view, while any other
				// laterality stays unflagged. With neither option, every flag is false.
				flag = current.getLaterality() == ImageLaterality.Left
						|| current.getLaterality() == ImageLaterality.Right;
			}
			flags.add(Boolean.valueOf(flag));
		}
		return flags;
	}

	private static boolean isFlipPaired(MammographyStepDefinition layout) {
		// Rights are pushed, and each left must match the top right after its laterality is set to
		// Right, which pops it. For example, R-CC, R-MLO, L-MLO, L-CC pairs inside-out and passes.
		// L-CC, R-CC fails at once, and any laterality other than left or right fails.
		Deque stack = new LinkedList();
		for (Iterator it = layout.getDelegateViews().iterator(); it.hasNext();) {
			MammographyViewEntry l = (MammographyViewEntry) it.next();
			switch (l.getView().getLaterality()) {
				case Left:
					if (stack.isEmpty()) {
						return false;
					}
					if (!((MammographyViewEntry) stack.peek()).equals(MammographyViewLayouts
							.withLaterality(l, ImageLaterality.Right))) {
						return false;
					}
					stack.pop();
					break;
				case Right:
					stack.push(l);
					break;
				default:
					return false;
			}
		}

		// Rights left unmatched keep the stack non-empty and fail the check; an empty delegate
		// list passes.
		return stack.isEmpty();
	}

	private static List mirrorItems(List list) {
		List result = new ArrayList(list.size());
		for (Iterator it = list.iterator(); it.hasNext();) {
			MammographyViewEntry l = (MammographyViewEntry) it.next();

			// Entries with an UNKNOWN view code keep their laterality unchanged.
			if (l.getView().getView() == MammographyViewCode.UNKNOWN) {
				result.add(l);
				continue;
			}

			switch (l.getView().getLaterality()) {
				case Left:
					result.add(MammographyViewLayouts.withLaterality(l, ImageLaterality.Right));
					break;
				case Right:
					result.add(MammographyViewLayouts.withLaterality(l, ImageLaterality.Left));
					break;
				default:
					result.add(l);
					break;
			}
		}
		return result;
	}

	public static ImageDirection rowDirection(MammographyView view, boolean flipped) {
		if (view.getView() == MammographyViewCode.BLANK) {
			return ImageDirection.Anterior;
		}
		// == binds tighter than ^, so each test is (laterality matches) XOR flipped. Left or Both
		// gives Anterior unflipped and Posterior flipped; Right gives Posterior unflipped and
		// Anterior flipped. Any other laterality gives Anterior when flipped and reaches the
		// warning only when unflipped.
		if ((view.getLaterality() == ImageLaterality.Left || view.getLaterality() == ImageLaterality.Both) ^ flipped) {
			return ImageDirection.Anterior;
		} else if (view.getLaterality() == ImageLaterality.Right ^ flipped) {
			return ImageDirection.Posterior;
		}
		DebugManager.getDefault().printWarning("Cannot determine row direction for view " + view + ", assuming Anterior");
		return ImageDirection.Anterior;
	}

	public static ImageDirection columnDirection(MammographyView view) {
		if (view.getView() == MammographyViewCode.BLANK) {
			return ImageDirection.Foot;
		}
		// MLO-type views point to the foot whatever their laterality.
		if (CollectionUtilities.finalSet(new MammographyViewCode[] { MammographyViewCode.MLO, MammographyViewCode.ML,
				MammographyViewCode.LM, MammographyViewCode.SIO }).contains(view.getView())) {
			return ImageDirection.Foot;
		}
		if (CollectionUtilities.finalSet(new MammographyViewCode[] { MammographyViewCode.CC, MammographyViewCode.FB,
				MammographyViewCode.XCC, MammographyViewCode.XCCL, MammographyViewCode.XCCM }).contains(view.getView())) {
			// A CC-type view whose laterality is not Left, Both or Right falls through to the
			// warning below.
			if (view.getLaterality() == ImageLaterality.Left || view.getLaterality() == ImageLaterality.Both) {
				return ImageDirection.Right;
			}
			if (view.getLaterality() == ImageLaterality.Right) {
				return ImageDirection.Left;
			}
		}
		DebugManager.getDefault()
				.printWarning("Cannot determine column direction for view " + view + ", assuming Foot");
		return ImageDirection.Foot;
	}

	private static List selectItems(int columns, int columnNumber, int rowCount, int columnCount, List allItems) {
		// Collects one section's items row by row. allItems must cover every index that indexOf
		// produces, or get throws IndexOutOfBoundsException.
		List result = new ArrayList(rowCount * columnCount);
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				result.add(allItems.get(indexOf(columns, columnCount, columnNumber, row, column)));
			}
		}
		return result;
	}

	static int indexOf(int columns, int columnCount, int columnNumber, int row, int column) {
		// For example, with spacing 2 and 2 columns per section, section 1, row 1, column 0 maps
		// to 1*2*2 + 1*2 + 0 = 6, the third item of the second row of the full 4-column list.
		return row * columns * columnCount + columnNumber * columnCount + column;
	}

	@Override
	public ProtocolStep2 build(StepDefinition c, AnatomicalOrientation orientation, int lineWidth) {
		// A definition of any other type throws ClassCastException here.
		return build((MammographyStepDefinition) c, orientation, lineWidth);
	}

	@Override
	public boolean isSupported(StepDefinition c) {
		// A definition of another type throws ClassCastException rather than returning false.
		return canBuild((MammographyStepDefinition) c);
	}
}
