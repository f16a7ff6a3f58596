/*
 * Creates one ProtocolStepButton for each grid cell while MonitorLayoutPanel rebuilds its grid.
 * Each button wraps its protocol item in a ProtocolEntry, selects that entry in the shared
 * SelectionModel on click, can be dragged, and is recorded in the panel's monitorViews.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.ui.ProtocolPanelFactory;

import java.util.List;

import javax.swing.JPanel;

class MonitorViewFactory implements ProtocolPanelFactory
{
    final MonitorLayoutPanel panel;

    MonitorViewFactory( MonitorLayoutPanel monitorLayoutPanel )
    {
        panel = monitorLayoutPanel;
    }

    @Override
    public JPanel createPanel( ProtocolItem2 entry , List libraryItems )
    {
        final ProtocolEntry pEntry = ProtocolEntries.create(entry, false, false);
        final ProtocolStepButton monitorView = new ProtocolStepButton(pEntry, libraryItems);
        monitorView.addListener( panel.createActivateListener( monitorView ) );
        
        // Append order defines the cell indexes used by indexOfView and setLayoutAt.
        panel.monitorViews.add(monitorView);
        panel.setupDrop(monitorView);
        
        return monitorView;
   }
}
