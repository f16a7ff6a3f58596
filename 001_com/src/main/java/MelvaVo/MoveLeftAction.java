/*
 * Action that swaps the selected step with its left neighbour and refreshes the move buttons.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveLeftAction extends AbstractAction {
    final StepEditor editor;

    MoveLeftAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("navigate_left.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int currentLocation = this.editor.getSelectedIndex();
        // At index 0 there is no left neighbour, so nothing moves; updateMoveState also keeps this
        // action disabled there.
        if (currentLocation == 0) {
            return;
        }
        int newLocation = currentLocation - 1;
        Viewer.Util.Log.trace("Moving step to left: from position " + currentLocation +
                    " to position " + newLocation);
        editor.protocol.moveStep(currentLocation, newLocation);
        // The index has changed, so enablement is recomputed; moving from 1 to 0 disables Move
        // Left.
        editor.updateMoveState();
    }
}
