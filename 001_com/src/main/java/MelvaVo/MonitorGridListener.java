/*
 * Applies a grid chosen in the series-layout dialog to one MonitorLayoutPanel, resizing its list
 * of protocol items to the grid's leaf count. Existing items are kept in order up to the new
 * count, missing cells are filled with empty views, and the previous selection is restored when
 * its index still exists.
 */
package MelvaVo;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSelectionListener;

import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MonitorGridListener implements GridSelectionListener
{
    final MonitorLayoutPanel panel;

    MonitorGridListener( MonitorLayoutPanel monitorLayoutPanel )
    {
        panel = monitorLayoutPanel;
    }

    @Override
    public void onGridSelected( Grid grid )
    {
        int nbFinalPanels = grid.leafCount();
        int activeIndex = panel.selectedView == null ? -1 : panel.indexOfView( panel.selectedView );

        List finalEntries = new ArrayList();
        List existingEntries = panel.layout.getProtocols();
        // i counts kept entries but is incremented inside the condition. Example: 1 entry and 3
        // leaves keeps one entry with i=1, then pads two empty views; 4 entries and 2 leaves keeps
        // two and ends with i=3, so no padding runs.
        int i = 0;
        // Keep the existing entries that still fit, then pad with empty ones
        for ( Iterator iter = existingEntries.iterator(); iter.hasNext() && i++ < nbFinalPanels;)
        {
            ProtocolItem2 entry = (ProtocolItem2)iter.next();
            finalEntries.add( entry );
        }
        for ( ; i < nbFinalPanels; ++i )
        {
            finalEntries.add( ProtocolItem2.EMPTY_VIEW );
        }

        // Replacing the layout and calling refresh rebuilds monitorViews, so the restored
        // selection below must use the new buttons.
        panel.layout = new MonitorLayout(grid, finalEntries);
        panel.refresh();
        // A former index beyond the shrunken grid, or no selection at all, clears the shared
        // selection.
        if ((activeIndex >= 0) && (activeIndex < nbFinalPanels)) {
            panel.layoutManager.setSelected( ((ProtocolStepButton)panel.monitorViews
                    .get(activeIndex)).getStep());
        } else {
            panel.layoutManager.clearSelection();
        }
    }
}
