/*
 * Action that opens the step dialog with no definition so the resulting step is inserted as a new
 * one.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewStepAction extends AbstractAction {
    final EasyAsync.AsyncFunction function;
    final StepEditor editor;

    NewStepAction(StepEditor editor, String name, EasyAsync.AsyncFunction function) {
        super(name);
        this.editor = editor;
        this.function = function;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("document_plain_new24x24.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With a selection, the new step goes just after it: selected index 2 gives 3. Otherwise
        // it is appended at the end, or at 0 when no step list is loaded.
        int index;
        if (editor.selection != null) {
             index = editor.getSelectedIndex() + 1;
        } else {
            index = editor.protocol == null ? 0 : editor.protocol.getViewCount();
        }
        // replace=false means the result is inserted and no existing step is removed.
        editor.performStepAction(this.function, null, index, false);
    }
}
