/*
 * Action that asks the step list to duplicate its current layout state, which is read from the
 * list itself, not from the editor's selection field.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DuplicateStepAction extends AbstractAction {
    final StepEditor editor;

    DuplicateStepAction(StepEditor editor, String name) {
        super(name);
        this.editor = editor;
        putValue(SMALL_ICON, IconLoader.loadScaledIcon("copy-24x24.png", 20, 20));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.protocol.duplicateStep(editor.protocol.getLayoutState());
    }
}
