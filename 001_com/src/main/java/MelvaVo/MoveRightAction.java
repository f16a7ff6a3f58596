/*
 * Action that swaps the selected step with its right neighbour and refreshes the move buttons.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveRightAction extends AbstractAction {
    final StepEditor editor;

    MoveRightAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("navigate_right.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int currentLocation = this.editor.getSelectedIndex();
        // The last index is viewCount minus one; with 3 steps, a step at index 2 stays where it
        // is.
        if (currentLocation == editor.protocol.getViewCount() - 1) {
            return;
        }
        int newLocation = currentLocation + 1;
        Viewer.Util.Log.trace("Moving step to right: from position " + currentLocation +
                                          " to position " + newLocation);
        // moveStep takes the old and new index; for a step at 0 of 3 this is moveStep(0, 1).
        editor.protocol.moveStep(currentLocation, newLocation);
        editor.updateMoveState();
    }
}
