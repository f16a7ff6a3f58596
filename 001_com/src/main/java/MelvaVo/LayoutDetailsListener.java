/*
 * Adapts entry selection events to LayoutDetailsPanel: a cleared selection shows the blank Basic
 * view, and a new selection passes the chosen ProtocolEntry to showLayout, which rebuilds the
 * panel.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;

class LayoutDetailsListener implements SelectionListener
{
    private final LayoutDetailsPanel owner;

    LayoutDetailsListener(LayoutDetailsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void selectionCleared()
    {
        owner.showEmptyState();
    }

    @Override
    public void selectionChanged(ProtocolEntry entry)
    {
        owner.showLayout(entry);
    }
}
