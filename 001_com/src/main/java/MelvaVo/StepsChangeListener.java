/*
 * On every steps change it recomputes hasDataset, marks the steps edited, and refreshes the OK and
 * Cancel states of the owning LayoutEditorPanel.
 */
package MelvaVo;

import java.util.List;

class StepsChangeListener implements StepsListener
{
    final LayoutEditorPanel owner;

    StepsChangeListener( LayoutEditorPanel layoutEditorPanel )
    {
        owner = layoutEditorPanel;
    }

    @Override
    public void onStepsChanged( List selections )
    {
        owner.hasDataset = owner.hasNonEmptyDataset( selections );
        owner.editedSteps = true;
        owner.updateControls();
    }
}
