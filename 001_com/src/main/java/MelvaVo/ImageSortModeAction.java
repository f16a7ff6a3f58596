/*
 * Connects the image sort combo box to LayoutDetailsPanel: each time the box fires its action, the
 * selected item is cast to ImageSortMode and handed to onSortModeChanged.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageSortMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
class ImageSortModeAction extends AbstractAction
{
    private final JComboBox box;
    private final LayoutDetailsPanel owner;

    ImageSortModeAction(LayoutDetailsPanel owner, JComboBox box)
    {
        this.owner = owner;
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onSortModeChanged((ImageSortMode)box.getSelectedItem());
    }
}
