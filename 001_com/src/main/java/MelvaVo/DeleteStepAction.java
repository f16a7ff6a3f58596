/*
 * Action that detaches the selected step from the step list, then selects a neighbour and
 * refreshes the move buttons.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteStepAction extends AbstractAction {

    final StepEditor editor;

    DeleteStepAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("remove.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The index is read before detaching, so selectStepAt can pick the step that slides into
        // the freed slot, or the new last step if the deleted one was last.
        int deletedAt = this.editor.getSelectedIndex();
        Viewer.Util.Log.trace("Deleting step #" + deletedAt + ".");
        this.editor.protocol.detachStep(this.editor.selection);
        this.editor.selectStepAt(deletedAt);
        this.editor.updateMoveState();

    }
}
