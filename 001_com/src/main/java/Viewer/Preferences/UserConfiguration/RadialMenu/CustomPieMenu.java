/*
 * Keeps an editable radial menu of tools and a RadialMenuConfiguration in step while the user
 * adds, replaces, moves and removes tools by drag and drop. evaluateDrop and evaluateMove give
 * feedback while a tool hovers over the menu. dropTool commits a new tool, and dragTool moves one
 * already in the menu. Each of these first stores the renderer's drop location in pendingDrop and
 * moves the selection to the target slice. The component reads pendingDrop back when it paints the
 * drop marker.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import static Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenuRenderer.noDrop;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Util.RadialMenu.DefaultPieMenuComponent;
import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;
import GuiUtilities.Util.RadialMenu.PieMenuElement;
import GuiUtilities.Util.RadialMenu.PieMenuItem;
import GuiUtilities.Util.RadialMenu.PieMenuSelection;

import MelvaVo.CursorLibrary;
import MelvaVo.ActionTreeTransferSupport;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.List;
import java.util.Set;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class CustomPieMenu extends PieMenu {
    private final DefaultPieMenuComponent component;
    private final CustomPieMenuRenderer renderer;

    private RadialMenuConfiguration originalTools;
    /**
     * Index-based edits change the menu and the configuration at the same position, so their item
     * orders must stay aligned.
     */
    private RadialMenuConfiguration tools;
    /**
     * Shared with paint through getPendingDrop. noDrop is a single instance, so checks compare
     * with ==.
     */
    private DropLocation pendingDrop = noDrop;

    public CustomPieMenu(String name, RadialMenuConfiguration tools) {
        super(name, "", null);
        // The renderer must exist before createPieMenuComponent passes it on, and tools must be
        // set before populateTools reads them.
        setTools(tools);
        renderer = new CustomPieMenuRenderer(ScaleFactor.ONE);
        component = (DefaultPieMenuComponent) createPieMenuComponent();
        component.setCursor(CursorLibrary.PAN_CURSOR);
        ActionTreeTransferSupport.createDropEnabler().enableDropSupport(this);
        ActionTreeTransferSupport.enableDragSupport(this);
        populateTools();
        refreshMenu();
        changeSelection(PieMenuSelection.NO_SELECTION);
    }

    @Override
    public PieMenuComponent createPieMenuComponent() {
        return new CustomPieMenuComponent(this, renderer);
    }

    /**
     * Also sets the baseline for isModified. It does not rebuild the items; that happens once, in
     * the constructor.
     */
    public void setTools(RadialMenuConfiguration tools) {
        originalTools = tools;
        this.tools = tools;
    }

    @Override
    public PieMenuComponent getPieMenuComponent() {
        return component;
    }

    public JComponent getComponent() {
        return component;
    }

    public RadialMenuConfiguration getTools() {
        return tools;
    }

    public boolean isModified() {
        return !tools.equals(originalTools);
    }

    /**
     * With isDragging false, only insert, replace or add drops arise. For example, INSERT_AFTER on
     * slice 2 inserts at index 3 and selects index 3. ADD, which is offered only for an empty
     * menu, inserts at 0.
     */
    public void dropTool(ActionDescriptor descriptor, Point point) {
        updatePendingDrop(point, false);

        if (pendingDrop == noDrop) {
            return;
        }

        int indexToSelect;

        switch (pendingDrop.getType()) {
            case INSERT_BEFORE:
                insertTool(descriptor, pendingDrop.getIndex());
                indexToSelect = pendingDrop.getIndex();
                break;
            case REPLACE:
                replaceTool(descriptor, pendingDrop.getIndex());
                indexToSelect = pendingDrop.getIndex();
                break;
            case INSERT_AFTER:
                insertTool(descriptor, pendingDrop.getIndex() + 1);
                indexToSelect = pendingDrop.getIndex() + 1;
                break;
            case ADD:
                insertTool(descriptor, 0);
                indexToSelect = 0;
                break;
            default:
                throw new IllegalStateException("Unknown drop type " + pendingDrop.getType());
        }

        // Rebuilds the slices and resizes the component, since an insert changes the item count.
        refreshMenu();
        pendingDrop = noDrop;

        PieMenuElement element = getItem(indexToSelect);
        changeSelection(new PieMenuSelection(element));
    }

    /**
     * With isDragging true, the drop is MOVE_BEFORE, SWAP or MOVE_AFTER. Dropping on the tool's
     * own slice returns without any change and leaves pendingDrop set.
     */
    public void dragTool(ActionDescriptor descriptor, Point point) {
        updatePendingDrop(point, true);

        if (pendingDrop == noDrop) {
            return;
        }

        int indexToSelect = applyDrop(descriptor, pendingDrop);

        if (indexToSelect == -1) {
            return;
        }
        // A move keeps the item count, so the slices are rebuilt without resizing the component.
        renderer.initGui(getItems());

        pendingDrop = noDrop;

        PieMenuElement element = getItem(indexToSelect);
        changeSelection(new PieMenuSelection(element));
    }

    /**
     * Edits both the menu and the configuration. Returns the index to select, or -1 when the
     * target slice holds the dragged element.
     */
    int applyDrop(ActionDescriptor descriptor, DropLocation dropLocation) {
        PieMenuElement element = findElementById(descriptor.getActionId());
        if (dropLocation.getSlice().getElement().equals(element)) {
            return -1;
        }

        int source = indexOf(element);
        int indexToSelect;

        if (dropLocation.getType() == CustomPieMenuRenderer.DropType.SWAP) {
            int target = dropLocation.getIndex();
            swap(source, target);
            tools = tools.swapItems(source, target);
            indexToSelect = dropLocation.getIndex();
        }
        else {
            // Example with [A,B,C,D]: moving A (index 0) after C (index 2) gives target 3, then 2
            // after the shift. Removing A leaves [B,C,D], and inserting at 2 gives [B,C,A,D].
            // Moving D (index 3) before B (index 1) keeps target 1 and gives [A,D,B,C].
            int target = dropLocation.getIndex();
            if (dropLocation.getType() == CustomPieMenuRenderer.DropType.MOVE_AFTER) {
                target++;
            }
            // Removing the source first shifts the later positions down by one
            if (source < dropLocation.getIndex()) {
                target = Math.max(0, target - 1);
            }

            removeToolAt(source);
            insertTool(descriptor, target);
            indexToSelect = target;
        }
        return indexToSelect;
    }

    /**
     * Clears both the selection and pendingDrop, so the next paint draws no marker.
     */
    public void clearPendingDrop() {
        changeSelection(PieMenuSelection.NO_SELECTION);
        pendingDrop = noDrop;
    }

    /**
     * An id already in the menu is rejected before the drop is located, so pendingDrop and the
     * selection keep their earlier values in that case.
     */
    public DropFeedback evaluateDrop(ActionDescriptor descriptor, Point point) {
        if (findElementById(descriptor.getActionId()) != null) {
            return new DropFeedback("Tool already added", StatusType.REJECTED, tooltipLocation(noDrop, point));
        }
        updatePendingDrop(point, false);
        if (pendingDrop == noDrop) {
            return new DropFeedback("", StatusType.REJECTED, tooltipLocation(noDrop, point));
        }
        return new DropFeedback(pendingDrop.getType().getLabel(), StatusType.ACCEPTED, tooltipLocation(pendingDrop, point));
    }

    /**
     * Rejects points outside the slices and the moved tool's own slice. Rejections place the
     * tooltip at the pointer.
     */
    public DropFeedback evaluateMove(ActionDescriptor descriptor, Point point) {

        updatePendingDrop(point, true);

        if (pendingDrop == noDrop) {
            return new DropFeedback("", StatusType.REJECTED, tooltipLocation(noDrop, point));
        }

        PieMenuElement element = findElementById(descriptor.getActionId());
        if (pendingDrop.getSlice().getElement().equals(element)) {
            return new DropFeedback("", StatusType.REJECTED, tooltipLocation(noDrop, point));
        }

        return new DropFeedback(pendingDrop.getType().getLabel(), StatusType.ACCEPTED, tooltipLocation(pendingDrop, point));
    }

    /**
     * y is kept at least 35 pixels below the pointer, which is the height of the image from
     * getDragImage.
     */
    private Point tooltipLocation(DropLocation location, Point point) {
        Point tooltipLocation = renderer.tooltipLocationFor(location, point);
        // Keep the tooltip below the drag image
        tooltipLocation.y = Math.max(tooltipLocation.y, point.y + 35);
        return tooltipLocation;
    }

    /**
     * Does nothing when no item has the descriptor's id.
     */
    public void removeTool(ActionDescriptor descriptor) {
        PieMenuElement element = findElementById(descriptor.getActionId());
        if (element != null) {
            remove(element);
            tools = tools.removeItem(descriptor);
            refreshMenu();
        }
    }

    /**
     * Returns null when the point hits no item, including the close area, which the renderer maps
     * to no selection.
     */
    public ActionDescriptor toolAt(Point point) {
        PieMenuItem item = (PieMenuItem)renderer.selectionAtPoint(point).getSelectedItem();
        if (item == null) {
            return null;
        }
        return findToolById(item.getElementCommand());
    }

    /**
     * Scales the item's icon to 30 by 30 on a 35 by 35 image. Returns null for empty points and
     * for submenus.
     */
    public BufferedImage getDragImage(Point point) {
        PieMenuSelection selection = renderer.selectionAtPoint(point);
        PieMenuElement item = selection.getSelectedItem();
        if (item != null && !item.isPieMenu()) {
            JLabel label = new JLabel(new ScaledImageIcon(item.getElementIcon(), 30, 30));
            return RenderingUtilities.renderOffScreen(label, 35, 35);
        }
        return null;
    }

    DropLocation getPendingDrop() {
        return pendingDrop;
    }

    @Override
    protected AWTEventListener createHideGlobalAWTMouseListener(PieMenu pieMenu) {
        return null;
    }

    /**
     * Adds one item per descriptor, in the iteration order of the configuration's set.
     */
    private void populateTools() {
        for (ActionDescriptor descriptor : (Set<ActionDescriptor>) tools.getItems()) {
            PieMenuItem item = createMenuItem(descriptor);
            add(item);
        }
    }

    private void refreshMenu() {
        renderer.initGui(getItems());
        renderer.setPieMenuComponentSize(component);
    }

    /**
     * Items are display-only: the action is disabled and MenuItemAction's handler is empty. The
     * action id is set as the action command, which findElementById compares with
     * getElementCommand.
     */
    private PieMenuItem createMenuItem(ActionDescriptor action) {
        Action menuAction = new MenuItemAction(this, action.getLabel());
        menuAction.setEnabled(false);
        menuAction.putValue("disable icon", action.getIcon().get());
        menuAction.putValue(Action.ACTION_COMMAND_KEY, action.getActionId());
        menuAction.putValue(Action.SHORT_DESCRIPTION, action.getDescription());
        return new PieMenuItem(menuAction);
    }

    /**
     * Removing and then inserting at one index puts the new tool in the old one's place.
     */
    private void replaceTool(ActionDescriptor action, int index) {
        removeToolAt(index);
        insertTool(action, index);
    }

    private void removeToolAt(int index) {
        tools = tools.removeItemAt(index);
        remove(index);
    }

    private void insertTool(ActionDescriptor action, int index) {
        PieMenuItem item = createMenuItem(action);
        add(item, index);
        tools = tools.insertItem(action, index);
    }

    /**
     * Selects the target slice for any located drop except ADD, which has no slice. Otherwise it
     * clears the selection.
     */
    private void updatePendingDrop(Point point, boolean isDragging) {
        pendingDrop = renderer.locateDrop(point, isDragging);

        if (pendingDrop != noDrop && pendingDrop.getType() != CustomPieMenuRenderer.DropType.ADD) {
            changeSelection(new PieMenuSelection(pendingDrop.getSlice().getElement()));
        }
        else {
            changeSelection(PieMenuSelection.NO_SELECTION);
        }
    }

    private ActionDescriptor findToolById(String actionCommand) {
        for (ActionDescriptor tool : (Set<ActionDescriptor>) tools.getItems()) {
            if (tool.getActionId().equals(actionCommand)) {
                return tool;
            }
        }
        return null;
    }

    /**
     * Casts each element to PieMenuItem and returns the first with a matching command, or null.
     */
    private PieMenuElement findElementById(String actionCommand) {
        for (PieMenuElement element : (List<PieMenuElement>) getItems()) {
            if (((PieMenuItem)element).getElementCommand().equals(actionCommand)) {
                return element;
            }
        }
        return null;
    }

    public enum StatusType {
        REJECTED, ACCEPTED
    }
}
