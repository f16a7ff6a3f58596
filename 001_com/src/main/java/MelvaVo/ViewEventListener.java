/*
 * Handles ChronologyChangeEvent for one MonitorLayoutPanel: when the event's source entry belongs
 * to one of the panel's cells, that cell's item is replaced with the event's chronology. Events
 * for other monitors' entries are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

import java.util.EventObject;

class ViewEventListener implements EventListener
{
    final MonitorLayoutPanel panel;

    ViewEventListener( MonitorLayoutPanel monitorLayoutPanel )
    {
        panel = monitorLayoutPanel;
    }

    @Override
    public void eventReceived( EventObject evt )
    {
        if ( !(evt instanceof ChronologyChangeEvent) )
        {
            return;
        }
        ProtocolEntry source = (ProtocolEntry)evt.getSource();
        int pos = panel.indexOfSource( source );
        if ( pos == -1 )
        {
            return;
        }

        // The replaced cell stays selected only if it was the selected one; with no selection the
        // index is -1, which never equals a found position.
        boolean activate = pos == panel.indexOfView( panel.selectedView );
        panel.setLayoutAt( pos , ( (ChronologyChangeEvent)evt ).getChronology() , activate );
    }
}
