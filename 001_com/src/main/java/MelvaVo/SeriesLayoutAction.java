/*
 * Action behind a monitor's series-layout button: it opens a grid-size dialog on the panel's
 * enclosing frame and passes the chosen grid to the listener given at construction, which
 * MonitorLayoutPanel supplies as a MonitorGridListener.
 */
package MelvaVo;

import Viewer.Layout.GridSelectionListener;
import Viewer.Layout.GridSizeDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SeriesLayoutAction extends AbstractAction
{
    final GridSelectionListener listener;
    final MonitorLayoutPanel panel;

    SeriesLayoutAction( MonitorLayoutPanel monitorLayoutPanel ,
                        GridSelectionListener gridSelectionListener )
    {
        super();
        panel = monitorLayoutPanel;
        listener = gridSelectionListener;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Differs from ImageLayoutAction only in its title and the true flag passed to
        // GridSizeDialog.
        new GridSizeDialog( panel.getParentFrame() , "Monitor Series Layout" , true , listener );
    }
}
