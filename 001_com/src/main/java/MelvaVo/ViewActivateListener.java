/*
 * Click handler for one grid cell: it selects that cell's ProtocolEntry in the panel's shared
 * SelectionModel, whose listeners, such as ViewSelectionListener, then update selectedView and the
 * image button.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewActivateListener implements ActionListener
{
    final ProtocolStepButton view;
    final MonitorLayoutPanel panel;

    ViewActivateListener( MonitorLayoutPanel monitorLayoutPanel, ProtocolStepButton monitorView )
    {
        panel = monitorLayoutPanel;
        view = monitorView;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        panel.layoutManager.setSelected( view.getStep() );
    }
}
