/*
 * Bridges the colour map combo box to LayoutDetailsPanel: each time the box fires its action, the
 * selected item is cast to ColourMapMode and passed to onColourMapChanged.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
class ColourMapModeAction extends AbstractAction
{
    private final JComboBox box;
    private final LayoutDetailsPanel owner;

    ColourMapModeAction(LayoutDetailsPanel owner, JComboBox box)
    {
        this.owner = owner;
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onColourMapChanged((ColourMapMode)box.getSelectedItem());
    }
}
