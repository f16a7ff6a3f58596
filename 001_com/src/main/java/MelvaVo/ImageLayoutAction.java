/*
 * Action behind a monitor's image-layout button: it opens a grid-size dialog on the panel's
 * enclosing frame and passes the chosen grid to the listener given at construction, which
 * MonitorLayoutPanel supplies as an ImageGridListener.
 */
package MelvaVo;

import Viewer.Layout.GridSelectionListener;
import Viewer.Layout.GridSizeDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ImageLayoutAction extends AbstractAction
{
    final GridSelectionListener listener;
    final MonitorLayoutPanel panel;

    ImageLayoutAction( MonitorLayoutPanel monitorLayoutPanel ,
                       GridSelectionListener gridSelectionListener )
    {
        super();
        panel = monitorLayoutPanel;
        listener = gridSelectionListener;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Differs from SeriesLayoutAction only in its title and the false flag passed to
        // GridSizeDialog.
        new GridSizeDialog( panel.getParentFrame() , "Image Layout" , false , listener );
    }
}
