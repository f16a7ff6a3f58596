/*
 * Applies chronology choices from a chooser to the entry captured at construction, through
 * LayoutDetailsPanel.applyLayoutOptions, even if the panel has since moved on.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

@SuppressWarnings("synthetic-access")
final class ViewOptionsForwarder implements ChronologySelectionListener
{
    private final ProtocolEntry layout;

    ViewOptionsForwarder(ProtocolEntry layout)
    {
        this.layout = layout;
    }

    @Override
    public void onChronologySelected(ChronologyTag selectedChronology)
    {
        LayoutDetailsPanel.applyLayoutOptions(layout, selectedChronology);
    }
}
