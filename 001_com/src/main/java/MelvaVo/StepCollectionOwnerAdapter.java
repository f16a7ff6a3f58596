/*
 * Forwards model events to a StepScrollPane: any content change rebuilds all step views, and a
 * selection change scrolls the newly selected step into view.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

class StepCollectionOwnerAdapter extends EmptyPresenterListener {

    final StepScrollPane owner;

    StepCollectionOwnerAdapter(StepScrollPane owner) {
        this.owner = owner;
    }

    @Override
    public void onPresenterChanged(Presenter layout) {
        owner.refreshSteps();
    }

    @Override
    public void onLayoutStateChanged(DefinitionStep step) {
        owner.scrollToStep(step);
    }
}
