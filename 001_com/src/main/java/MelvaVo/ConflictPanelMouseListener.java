/*
 * Reports a click on one presentation state's panel back to the conflict dialog. It passes that
 * panel and its series view, so the dialog can highlight the panel and record the choice.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class ConflictPanelMouseListener extends MouseAdapter
{
    final JPanel panel;
    final SeriesView state;
    final PresentationStateConflictDialog dialog;

    ConflictPanelMouseListener(PresentationStateConflictDialog dialog,
                               JPanel panel, SeriesView state)
    {
        this.dialog = dialog;
        this.panel = panel;
        this.state = state;
    }

    public void mouseClicked(MouseEvent e)
    {
        dialog.select(panel, state);
    }
}
