package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ViewerProtocolItem;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

public class ProtocolItemChangeListener implements ProtocolItemRepositoryListener {
  
  final LayoutEditorPanel controller;

  public ProtocolItemChangeListener(LayoutEditorPanel controller) {
    this.controller = controller;
  }

  public void handleItemChanged(ViewerProtocolItem protocolItem,
                                ProtocolItemRepositoryEvent event) {
    // Only changed items, private or public, are pushed into the editor; all other repository
    // events are ignored.
    switch (event) {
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
    // The cast expects the repository to report ViewerProtocolItem instances; any other
    // ProtocolItem throws ClassCastException here.
    handleItemChanged((ViewerProtocolItem)protocolItem, event);
  }

}
