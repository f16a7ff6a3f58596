package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

/**
 * Receives step selection, reset and tab change events.
 */
public interface StepSelectionListener {
	void onStepSelected(StepViewModelList step, DefinitionStep layout);

    void onReset();

    void onStepChanged(StepViewModelList viewList);
}
