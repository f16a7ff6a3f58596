/*
 * Action that reopens the step dialog on the selected step's definition so the result can replace
 * that step.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditStepAction extends AbstractAction {
    final EasyAsync.AsyncFunction function;
    final StepEditor editor;

    EditStepAction(StepEditor editor, String name, EasyAsync.AsyncFunction function) {
        super(name);
        this.editor = editor;
        this.function = function;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("pencil24x24.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // replace=true makes handleStepResult remove the step at this index before inserting the
        // edited definition at the same index.
        editor.performStepAction(this.function, editor.selection.getDefinition(), editor.getSelectedIndex(), true);
    }
}
