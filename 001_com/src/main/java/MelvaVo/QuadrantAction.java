/*
 * Toolbar toggle that flips the QUARTER_MAGNIFICATION option on the editor's current selection; it
 * starts unselected, and StepEditor later sets its check mark from the selection's options.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuadrantAction extends AbstractAction {

    final StepEditor editor;

    QuadrantAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("quadrant20.png", 20, 20));
        putValue(SELECTED_KEY, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.toggleOption(editor.selection, StepOption.QUARTER_MAGNIFICATION);
    }
}
