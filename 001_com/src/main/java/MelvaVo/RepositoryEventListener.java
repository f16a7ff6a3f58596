package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

/**
 * Sends private and public item changes (the step repository's items are step definitions) to
 * replaceStep and ignores every other repository event.
 */
class RepositoryEventListener implements ProtocolItemRepositoryListener {

    final StepViewModelList owner;

    RepositoryEventListener(StepViewModelList owner) {
        this.owner = owner;
    }

    @Override
    public void onProtocolItemChanged(ProtocolItem item, ProtocolItemRepositoryEvent e) {
        switch (e) {
            case PRIVATE_ITEM_CHANGED:
            case PUBLIC_ITEM_CHANGED:
                owner.replaceStep((StepDefinition) item);
                break;
            default:
                break;
        }
    }

}
