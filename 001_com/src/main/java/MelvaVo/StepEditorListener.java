/*
 * Relays step-selection events into StepEditor: a selection stores the step list and selected
 * step, a reset clears the selection, and each event ends with refreshState so every button
 * follows.
 */
package MelvaVo;

class StepEditorListener implements StepSelectionListener {
    final StepEditor editor;

    StepEditorListener(StepEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onStepSelected(StepViewModelList protocol, com.syrobex.viewer.layout.protocol.ui.DefinitionStep layoutProtocol) {
        editor.protocol = protocol;
        editor.selection = layoutProtocol;
        editor.refreshState();
    }

    @Override
    public void onReset() {
        editor.selection = null;
        editor.refreshState();
    }

    @Override
    public void onStepChanged(StepViewModelList protocol) {
        // A change is handled as a fresh selection of the list's current layout state.
        onStepSelected(protocol, protocol.getLayoutState());
    }
}
