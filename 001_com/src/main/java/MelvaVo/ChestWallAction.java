/*
 * Toolbar toggle that flips the CHEST_WALL option on the editor's current selection; it starts
 * unselected, and StepEditor later sets its check mark from the selection's options.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ChestWallAction extends AbstractAction {
    final StepEditor editor;

    ChestWallAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("mirrorComparison.png", 20, 20));
        putValue(SELECTED_KEY, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.toggleOption(editor.selection, StepOption.CHEST_WALL);
    }
}
