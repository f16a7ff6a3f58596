package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

/**
 * Sends private and public item changes to replaceStep and ignores every other repository event.
 */
class RepositoryEventListener implements ProtocolItemRepositoryListener<StepDefinition> {

    final StepViewModelList owner;

    RepositoryEventListener(StepViewModelList owner) {
        this.owner = owner;
    }

    @Override
    public void onRepositoryEvent(StepDefinition item, ProtocolItemRepositoryEvent e) {
        switch (e) {
            case PRIVATE_ITEM_CHANGED:
            case PUBLIC_ITEM_CHANGED:
                owner.replaceStep(item);
                break;
            default:
                break;
        }
    }

}
