package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

/**
 * A saved change of a private view is applied to every monitor cell of the edited step that shows
 * that view.
 */
class StepRepositoryListener implements ProtocolItemRepositoryListener
{
    final LayoutEditorPanel owner;

    StepRepositoryListener( LayoutEditorPanel owner )
    {
        this.owner = owner;
    }

    @Override
    public void onProtocolItemChanged( ProtocolItem item , ProtocolItemRepositoryEvent event )
    {
        if ( event == ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED && item instanceof ProtocolItem2 )
        {
            owner.applyStep( (ProtocolItem2)item );
        }
    }
}
