/*
 * Controller for a row of step-editing buttons: it builds nine actions, hands them out through the
 * ButtonActionSet getters, and keeps their enabled and selected states in line with the current
 * step list and selected step. StepEditorListener writes protocol and selection and then calls
 * refreshState; the action classes read those fields and call back into toggleOption,
 * performStepAction, selectStepAt and updateMoveState. New and Edit run an asynchronous dialog:
 * performStepAction sets busy, which disables most buttons, and StepResultCallback inserts the
 * result through handleStepResult before clearing busy and refreshing.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepCompatibility;
import com.syrobex.viewer.layout.protocol.ui.AbstractLayoutProtocol;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;

public class StepEditor implements ButtonActionSet {

    private static final int ICON_SIZE = 20;

    private static final String NEW_STEP_LABEL = "New Step";
    private static final String DUPLICATE_STEP_LABEL = "Duplicate Step";
    private static final String EDIT_STEP_LABEL = "Edit Step";

    private final Action newAction;
    private final Action duplicateAction;
    private final Action editAction;

    private final Action cadAction;
    private final Action chestWallAction;

    private final Action deleteAction;
    private final Action moveLeftAction;
    private final Action moveRightAction;
    private final Action quadrantAction;
    /**
     * Given the inverse of busy on every refresh, so outside code can follow whether the editor is
     * free.
     */
    private final Function enabledCallback;
    /**
     * Step list being edited; read from the selection model at construction and replaced by
     * StepEditorListener on each selection event.
     */
    StepViewModelList protocol;
    /**
     * Currently selected step, or null when nothing is selected; the action classes act on this
     * field.
     */
    com.syrobex.viewer.layout.protocol.ui.DefinitionStep selection;

    /**
     * True while a step dialog is pending; it is cleared only by StepResultCallback after the
     * result is handled.
     */
    boolean busy = false;
    /**
     * Told about the whole step list after each option toggle.
     */
    private final PresenterListener protocolSaver;

    public StepEditor(ProtocolStepSelectionModel steps,
                      EasyAsync.AsyncFunction dialog,
                      Function enabledCallback,
                      PresenterListener protocolSaver) {
        this.enabledCallback = enabledCallback;
        this.protocolSaver = protocolSaver;
        steps.addListener(createListener());
        protocol = steps.getSelectedStep();

        newAction = createNewAction(dialog);
        duplicateAction = createDuplicateAction();
        editAction = createEditAction(dialog);

        cadAction = createCadAction();
        chestWallAction = createChestWallAction();

        deleteAction = createDeleteAction();
        moveLeftAction = createMoveLeftAction();
        moveRightAction = createMoveRightAction();
        quadrantAction = createQuadrantAction();

        // Runs after every action exists, because it sets their flags; selection is still null
        // here, so only New starts enabled.
        refreshState();
    }

    @Override
    public Action getLayoutAction1() {
        return newAction;
    }

    @Override
    public Action getLayoutAction2() {
        return duplicateAction;
    }

    @Override
    public Action getLayoutAction3() {
        return editAction;
    }

    @Override
    public Action getAlternateLayoutAction1() {
        return cadAction;
    }

    @Override
    public Action getAlternateLayoutAction2() {
        return quadrantAction;
    }

    @Override
    public Action getAlternateLayoutAction3() {
        return chestWallAction;
    }

    @Override
    public Action getToolAction1() {
        return moveLeftAction;
    }

    @Override
    public Action getToolAction2() {
        return moveRightAction;
    }

    @Override
    public Action getToolAction3() {
        return deleteAction;
    }


    private StepSelectionListener createListener() {
        return new StepEditorListener(this);
    }

    /**
     * Recomputes every action's state from selection, protocol and busy; call it after any of
     * those three changes.
     */
    final void refreshState() {
        updateEnabledState();
        updateSelectionState();
        updateMoveState();
    }

    private void updateSelectionState() {
        // All three toggles are cleared first, so a missing option, or a selection that is not an
        // AbstractLayoutProtocol, shows as unchecked.
        setSelectedState(false);
        if (!(this.selection instanceof AbstractLayoutProtocol)) {
            return;
        }
        AbstractLayoutProtocol abstractLayoutProtocol = (AbstractLayoutProtocol) this.selection;
        // Each option is checked on its own; a step holding CAD and CHEST_WALL marks both toggles.
        if (abstractLayoutProtocol.getSelectedValues().contains(StepOption.MAMMOGRAPHY_CAD)) {
            this.cadAction.putValue(Action.SELECTED_KEY, true);
        }
        if (abstractLayoutProtocol.getSelectedValues().contains(StepOption.QUARTER_MAGNIFICATION)) {
            this.quadrantAction.putValue(Action.SELECTED_KEY, true);
        }
        if (abstractLayoutProtocol.getSelectedValues().contains(StepOption.CHEST_WALL)) {
            this.chestWallAction.putValue(Action.SELECTED_KEY, true);
        }
    }

    private void setSelectedState(boolean selected) {
        this.cadAction.putValue(Action.SELECTED_KEY, selected);
        this.quadrantAction.putValue(Action.SELECTED_KEY, selected);
        this.chestWallAction.putValue(Action.SELECTED_KEY, selected);
    }

    private void updateEnabledState() {
        this.enabledCallback.apply(!busy);
        newAction.setEnabled(!busy);

        StepDefinition stepDefinition = this.selection == null ? null : this.selection.getDefinition();
        // Duplicate, Edit and the option toggles need a supported definition with populated views
        // and no pending dialog; Delete only needs some definition and no pending dialog.
        boolean selected = stepDefinition != null && StepDefinitionUtils.isSupported(stepDefinition) && this.selection.getDefinition().hasPopulatedViews() && !busy;
        duplicateAction.setEnabled(selected);
        editAction.setEnabled(selected);

        deleteAction.setEnabled(stepDefinition != null && !busy);

        // Each toggle is also gated by MammographyStepCompatibility for its own option, so a step
        // can allow CAD yet not quadrant.
        this.cadAction.setEnabled(selected && MammographyStepCompatibility.isOptionCompatible(stepDefinition,
                                                                                             StepOption.MAMMOGRAPHY_CAD));
        this.quadrantAction.setEnabled(selected && MammographyStepCompatibility.isOptionCompatible(stepDefinition,
                                                                                                   StepOption.QUARTER_MAGNIFICATION));
        this.chestWallAction.setEnabled(selected && MammographyStepCompatibility.isOptionCompatible(stepDefinition,
                                                                                                    StepOption.CHEST_WALL));
    }

    private Action createDuplicateAction() {
        return new DuplicateStepAction(this, DUPLICATE_STEP_LABEL);
    }

    private Action createNewAction(EasyAsync.AsyncFunction dialog) {
        return new NewStepAction(this, NEW_STEP_LABEL, dialog);
    }

    private Action createEditAction(EasyAsync.AsyncFunction dialog) {
        return new EditStepAction(this, EDIT_STEP_LABEL, dialog);
    }

    final void performStepAction(EasyAsync.AsyncFunction dialog,
                                 StepDefinition definition,
                                 int insertAt,
                                 boolean replace) {
        // busy is set and shown before the dialog opens, disabling the editing and move buttons
        // until the callback clears it.
        this.busy = true;
        refreshState();
        // The callback keeps insertAt and replace, so the result lands at the index chosen when
        // the dialog opened, even if the selection changes meanwhile.
        dialog.apply(definition, new StepResultCallback(this, insertAt, replace));
    }


    final void handleStepResult(int insertAt, boolean replace, AsyncResult result) {
        try {
            // If get throws CancellationException nothing is changed; an ExecutionException is
            // printed; in both cases the step list is left untouched.
            final StepDefinition stepDefinition = (StepDefinition) result.get();
            // Editing replaces in place: with 3 steps, editing step 1 removes it, leaving 2, then
            // inserts the result back at index 1.
            if (replace) {
                protocol.removeStepAt(insertAt);
            }
            protocol.insertStep(stepDefinition, insertAt);
            // The inserted step becomes the list's layout state, which is what the list reports as
            // selected.
            selectStepAt(insertAt);
        } catch (CancellationException ex) {
            // do nothing
        } catch (ExecutionException ex) {
            DebugUtilities.printException(
                    "Unexpected exception calling the embedded step protocol editor",
                    ex);
        }

    }

    private Action createCadAction() {
        return new CadAction(this, "CAD");
    }

    private Action createQuadrantAction() {
        return new QuadrantAction(this, "Quadrant");
    }

    private Action createChestWallAction() {
        return new ChestWallAction(this, "Chest wall to chest wall");
    }

    private Action createDeleteAction() {
        return new DeleteStepAction(this, "Delete");
    }

    /**
     * Clamps the index into range: with 3 steps, index 1 selects step 1 and index 3 selects step
     * 2, the last; with no steps it does nothing.
     */
    void selectStepAt(int index) {
        if (protocol.getViewCount() == 0) {
            return;
        }

        if (index < protocol.getViewCount()) {
            protocol.setLayoutState(protocol.getStep(index));
        } else {
            protocol.setLayoutState(protocol.getStep(protocol.getViewCount() - 1));
        }
    }

    private Action createMoveLeftAction() {
        return new MoveLeftAction(this, "Move Left");
    }

    private Action createMoveRightAction() {
        return new MoveRightAction(this, "Move Right");
    }

    final void toggleOption(com.syrobex.viewer.layout.protocol.ui.DefinitionStep selection, StepOption option) {
        // The selection must be an AbstractLayoutProtocol; anything else fails this cast.
        AbstractLayoutProtocol abstractLayoutProtocol = (AbstractLayoutProtocol) selection;
        // The options are copied into a new set, and the changed set is applied as a whole through
        // applyFilters.
        Set<StepOption> stepOptions = new HashSet<StepOption>(abstractLayoutProtocol.getSelectedValues());
        if (stepOptions.contains(option)) {
            Viewer.Util.Log.trace("Removing " + option + " option.");
            stepOptions.remove(option);
        } else {
            Viewer.Util.Log.trace("Setting " + option + " option.");
            stepOptions.add(option);
        }
        abstractLayoutProtocol.applyFilters(stepOptions);
        // The whole step list, not only the changed step, is passed on after the filters are
        // applied.
        protocolSaver.onPresenterChanged(protocol);
    }

    /**
     * Move buttons need a selection and no pending dialog; the first step cannot move left, the
     * last cannot move right, and a lone step can do neither.
     */
    final void updateMoveState() {
        if (selection == null) {
            moveLeftAction.setEnabled(false);
            moveRightAction.setEnabled(false);
        } else {
            int selectedIndex = getSelectedIndex();
            boolean hasLeft = selectedIndex != 0;
            boolean hasRight = selectedIndex != protocol.getViewCount() - 1;
            boolean notBusy = !busy;
            moveLeftAction.setEnabled(hasLeft && notBusy);
            moveRightAction.setEnabled(hasRight && notBusy);
        }
    }

    final int getSelectedIndex() {
        // The selection is cast to LayoutController for the lookup in the step list.
        return protocol.indexOfStep((LayoutController) selection);
    }

}
