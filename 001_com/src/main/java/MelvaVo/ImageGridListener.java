/*
 * Applies a grid chosen in the image-layout dialog to the selected viewport of one
 * MonitorLayoutPanel. It finds that viewport's index, wraps its protocol item with the new grid,
 * and writes it back with the viewport kept selected.
 */
package MelvaVo;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSelectionListener;

import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

class ImageGridListener implements GridSelectionListener
{
    final MonitorLayoutPanel panel;

    ImageGridListener( MonitorLayoutPanel monitorLayoutPanel )
    {
        panel = monitorLayoutPanel;
    }

    @Override
    public void onGridSelected( Grid grid )
    {
        // A selection is required here; the panel keeps the image button disabled whenever
        // selectedView is cleared.
        if (null == panel.selectedView)
        {
            throw new IllegalStateException( "No view selected in current monitor grid" );
        }
        int index = panel.indexOfView( panel.selectedView );
        ProtocolItem2 currentItem = panel.layout.getProtocols().get( index );
        ProtocolItem2 newItem = OverrideViewDescription.withGrid( currentItem, grid );
        panel.setLayoutAt( index, newItem, true );
    }
}
