/*
 * Captures the series layout shown in a viewing frame as a mammography layout definition. Unless
 * the copy-to-library dialog returns null, the copied step is registered with
 * CapturedViewsCatalog. buildLayout reads one view per viewport from a LayoutCaptureSource and
 * checks each with resolveView. It places the views in a column-by-row matrix and flattens that
 * matrix column by column into the slot list. For a dorsal orientation the list must not already
 * run right before left, and left/right pairs are then swapped. Any failed check reports through
 * the CaptureMessenger and returns null, so nothing is registered.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class MammographyLayoutCapture {

    private static final String SYMMETRICAL_LAYOUT_TITLE = "Chose Symmetrical Layout";
    static final String SYMMETRICAL_LAYOUT_MESSAGE = "You must have the same amount of series viewports on each monitor.\n"
            + "Please select a symmetrical layout, such as 1x1, 1x2, 4x4, etc.";

    private static final String DUPLICATE_VIEWS_TITLE = "Duplicate Views";
    static final String DUPLICATE_VIEWS_MESSAGE = "Cannot capture steps with duplicate views.";

    private static final String UNDETECTED_VIEWS_TITLE = "Undetected Views";
    static final String UNDETECTED_VIEWS_MESSAGE = "System is unable to detect the view type (e.g.,MLO, CC).";

    private static final String LATERALITY_TITLE = "Unable to detect the Image Laterality";
    static final String LATERALITY_MESSAGE = "System is unable to detect the Image Laterality.";

    private static final String PRIVILEGE_TITLE = "Missing Privilege";
    static final String PRIVILEGE_MESSAGE = "The privilege for tomosynthesis allows you this functionality.\n"
            + "Please see your PACS administrator for more information.";

    private static final String LAYOUT_WARNING_TITLE = "Layout Capture Warning";
    static final String LAYOUT_WARNING_MESSAGE = "Viewports cannot be empty and must contain images of \n"
            + "modality - type MG only. ";

    private static final String DORSAL_ORIENTATION_TITLE = "Unexpected Dorsal Orientations";
    private static final String DORSAL_ORIENTATION_MESSAGE = "Cannot capture a Ventral Viewing layout while using\n"
            + "a Dorsal Viewing user preference. ";

    public static void capture(ViewingFrame frame) {
        CaptureMessenger messenger = new DialogMessenger(frame);
        // The source and messenger both wrap this frame; the orientation comes from the session.
        MammographyLayoutDefinition layout = buildLayout(new ViewerLayoutCaptureSource(frame), messenger, frame.getSession().getAnatomicalOrientation());
        if (layout == null) {
            return;
        }

        StepDefinition copy = CopyToLibraryDialog.showCopyToLibraryDialog(frame, layout);
        if (copy == null) {
            return;
        }

        CapturedViewsCatalog.register(copy);
    }

    static MammographyLayoutDefinition buildLayout(LayoutCaptureSource source, CaptureMessenger messenger, AnatomicalOrientation orientation) {
        Grid monitorGrid = source.getGrid();
        Grid flatGrid = SeriesListHelper.mergeUniformColumns(monitorGrid);
        // A null merge or an odd row count is refused; an even row count also keeps each pair of
        // consecutive slots inside one column when reorderPairs swaps them.
        if ((flatGrid == null) || ((flatGrid.getSize().getRows() % 2) != 0)) {
            messenger.showWarning(SYMMETRICAL_LAYOUT_TITLE, SYMMETRICAL_LAYOUT_MESSAGE);
            return null;
        }

        // size of possibly sub-monitor columns
        int monitors = monitorGrid.rowCount();
        // Example: a monitor grid of 2 rows and a flat grid of 4 rows by 2 columns give
        // monitorWidth 2 and imagesPerMonitor 4.
        int monitorWidth = flatGrid.rowCount() / monitors;
        int imagesPerMonitor = flatGrid.columnCount() * monitorWidth;

        GridSize slotGrid = flatGrid.getSize();
        List slots = Lists.newArrayList();
        MammographyViewEntry[][] viewMatrix = new MammographyViewEntry[flatGrid.columnCount()][flatGrid.rowCount()];
        for (int m = 0; m < monitors; m++) {
            for (int column = 0; column < flatGrid.getSize().getColumns(); column++) {
                for (int monitorRow = 0; monitorRow < monitorWidth; monitorRow++) {
                    // Images are numbered monitor by monitor, then by column, then by row within
                    // the monitor; in the example, m 1, column 1, monitorRow 0 gives image 4 + 2 +
                    // 0 = 6.
                    int image = (m * imagesPerMonitor) + (column * monitorWidth) + monitorRow;
                    MammographyView view = resolveView(image, source, messenger);
                    // The first unusable viewport ends the capture; resolveView has already shown
                    // its message.
                    if (view == null) {
                        return null;
                    }
                    // Monitors are laid side by side along the rows, so image 6 lands in slotRow 0
                    // + 2 = 2 of slotColumn 1.
                    int slotRow = monitorRow + (monitorWidth * m);
                    int slotColumn = column;
                    MammographyViewEntry slot = createSlot(view, source.isMonitorMismatch(image));
                    // The matrix is indexed [column][row], matching its allocation by columnCount
                    // and then rowCount.
                    viewMatrix[slotColumn][slotRow] = slot;
                }
            }
        }

        // Column-major flattening: with 4 rows, slots 0 to 3 hold column 0 and slots 4 to 7 hold
        // column 1.
        for (int slotColumn = 0; slotColumn < flatGrid.getSize().getColumns(); slotColumn++) {
            for (int slotRow = 0; slotRow < flatGrid.getSize().getRows(); slotRow++) {
                slots.add(viewMatrix[slotColumn][slotRow]);
            }
        }

        // A dorsal preference with slots already nested as right-then-left pairs is refused; other
        // dorsal layouts go on to reorderPairs.
        if (orientation == AnatomicalOrientation.DORSAL && hasRightLeftPairs(slots)) {
            messenger.showWarning(DORSAL_ORIENTATION_TITLE, DORSAL_ORIENTATION_MESSAGE);
            return null;
        }
        List orientedSlots = (orientation == AnatomicalOrientation.DORSAL) ? reorderPairs(slots) : slots;
        return createLayoutDefinition(slotGrid, orientedSlots);
    }

    private static MammographyLayoutDefinition createLayoutDefinition(GridSize slotGrid, List orientedSlots) {
        // Passes a new GridSize with the same columns and rows and an empty set.
        return MammographyLayoutDefinition.create(new GridSize(slotGrid.getColumns(), slotGrid.getRows()), orientedSlots, Sets.newHashSet());
    }

    private static MammographyViewEntry createSlot(MammographyView view, boolean priorMonitor) {
        // A view of a study other than the layout's current one is tagged as a prior; all others
        // are tagged as current.
        ChronologyTag study = priorMonitor ? ChronologyTags.MG_DEFAULT_PRIOR : ChronologyTags.CURRENT;
        return new MammographyViewEntry(view, study);
    }

    /**
     * Checks run in this order and the first failure wins: viewport present, BTO views need
     * tomosynthesis, laterality other than Unpaired, and a known view code. Missing images and
     * missing privilege give warnings; laterality and view problems give errors.
     */
    private static MammographyView resolveView(int image, LayoutCaptureSource source, CaptureMessenger messenger) {
        if (!source.hasImage(image)) {
            messenger.showWarning(LAYOUT_WARNING_TITLE, LAYOUT_WARNING_MESSAGE);
            return null;
        }

        MammographyView view = source.getView(image);
        if (view.getModifiers().contains(MammographyViewCode.BTO) && !source.isTomosynthesisEnabled()) {
            messenger.showWarning(PRIVILEGE_TITLE, PRIVILEGE_MESSAGE);
            return null;
        }
        if (view.getLaterality() == ImageLaterality.Unpaired) {
            messenger.showError(LATERALITY_TITLE, LATERALITY_MESSAGE);
            return null;
        }
        if (view.getView() == MammographyViewCode.UNKNOWN) {
            messenger.showError(UNDETECTED_VIEWS_TITLE, UNDETECTED_VIEWS_MESSAGE);
            return null;
        }

        return view;
    }

    private static List reorderPairs(List images) {
        // Slots are reordered only when they form left-then-right pairs; otherwise the list comes
        // back unchanged.
        if (!hasLeftRightPairs(images)) {
            return images;
        }

        List reversedPairs = Lists.newArrayList();
        // Swaps each consecutive pair: [Left CC, Right CC, Left MLO, Right MLO] becomes [Right CC,
        // Left CC, Right MLO, Left MLO].
        for (int i = 0; i < (images.size() / 2); i++) {
            reversedPairs.add(images.get((2 * i) + 1));
            reversedPairs.add(images.get(2 * i));
        }

        return reversedPairs;
    }

    private static boolean hasLeftRightPairs(List slots) {
        return isPaired(slots, ImageLaterality.Left, ImageLaterality.Right);
    }

    private static boolean hasRightLeftPairs(List slots) {
        return isPaired(slots, ImageLaterality.Right, ImageLaterality.Left);
    }

    /**
     * Bracket matching on laterality: an open entry is pushed, a close entry must equal the top
     * entry with its laterality set to open, and any other laterality fails. Open entries left
     * over fail, and an empty list passes. Example: [Left CC, Right CC] passes with open Left but
     * fails with open Right, because the Left entry finds an empty stack.
     */
    private static boolean isPaired(List slots, ImageLaterality open, ImageLaterality close) {
        Deque leftStack = new LinkedList();

        for (MammographyViewEntry slot : (List<MammographyViewEntry>) slots) {
            ImageLaterality laterality = slot.getView().getLaterality();

            if (laterality == open) {
                leftStack.push(slot);
            } else if (laterality == close) {
                if (leftStack.isEmpty()) {
                    return false;
                }

                MammographyViewEntry prior = (MammographyViewEntry) leftStack.peek();
                if (!prior.equals(MammographyViewLayouts.withLaterality(slot, open))) {
                    return false;
                }
                leftStack.pop();
            } else {
                return false;
            }
        }

        return leftStack.isEmpty();
    }
}
