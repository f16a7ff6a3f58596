/*
 * Ends any edit in progress on the library panel whenever the selection model changes or is
 * cleared, passing true to finishEditing in both cases.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;

class ViewLibraryActions implements SelectionListener {

    final ViewLibraryPanel owner;

    ViewLibraryActions(ViewLibraryPanel owner) {
        this.owner = owner;
    }

    @Override
    public void selectionCleared() {
        owner.finishEditing(true);
    }

    @Override
    public void selectionChanged(ProtocolEntry selection) {
        owner.finishEditing(true);
    }
}
