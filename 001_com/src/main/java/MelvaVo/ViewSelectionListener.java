/*
 * Mirrors the SelectionModel into one MonitorLayoutPanel. A selected entry that belongs to one of
 * its cells becomes selectedView and enables the image button when the layout allows it; any other
 * entry, or a cleared selection, resets selectedView and disables the button. The grid is
 * repainted either way so cell highlighting follows.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;

import java.util.Iterator;

class ViewSelectionListener implements SelectionListener
{
    final MonitorLayoutPanel panel;

    ViewSelectionListener( MonitorLayoutPanel monitorLayoutPanel )
    {
        panel = monitorLayoutPanel;
    }

    @Override
    public void selectionChanged( ProtocolEntry entry )
    {
        for ( Iterator viewIter = panel.monitorViews.iterator(); viewIter.hasNext();)
        {
            ProtocolStepButton view = (ProtocolStepButton)viewIter.next();
            // Cells match the entry by identity with their step.
            if ( view.getStep() == entry )
            {
                panel.selectedView = view;
                panel.setImageButtonEnabled(panel.canChangeLayout());
                panel.gridComponent.repaint();
                return;
            }
        }
        // An entry from another monitor also ends up here, so selecting on one monitor clears this
        // monitor's selection.
        selectionCleared();
    }

    @Override
    public void selectionCleared()
    {
        panel.selectedView = null;
        panel.setImageButtonEnabled(false);
        panel.gridComponent.repaint();
    }
}
