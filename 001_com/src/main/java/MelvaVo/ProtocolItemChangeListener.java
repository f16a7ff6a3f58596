/*
 * Forwards changes from the protocol item repository to the layout editor. Only private or public
 * item changes make the editor apply the changed item as a step; every other repository event is
 * ignored.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

public class ProtocolItemChangeListener implements ProtocolItemRepositoryListener {
  
  final LayoutEditorPanel controller;

  public ProtocolItemChangeListener(LayoutEditorPanel controller) {
    this.controller = controller;
  }

  public void handleItemChanged(ProtocolItem2 protocolItem,
                                ProtocolItemRepositoryEvent event) {
    switch (event) {
      // The private and public cases fall through to the same call, and the default branch does
      // nothing.
      case PRIVATE_ITEM_CHANGED:
      case PUBLIC_ITEM_CHANGED:
        controller.applyStep(protocolItem);
        break;
      default:
        break;
    }
  }

  @Override
  public void onProtocolItemChanged(ProtocolItem protocolItem,
                                    ProtocolItemRepositoryEvent event) {
    // The cast expects the repository to report ProtocolItem2 instances; any other
    // ProtocolItem throws ClassCastException here.
    handleItemChanged((ProtocolItem2)protocolItem, event);
  }

}
