/*
 * Connects the initial cursor location combo box to LayoutDetailsPanel: on every action event from
 * the box, the selected item is cast to InitialCursorLocation and passed to
 * onCursorLocationChanged.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
class InitialCursorLocationAction extends AbstractAction
{
    private final JComboBox box;
    private final LayoutDetailsPanel owner;

    InitialCursorLocationAction(LayoutDetailsPanel owner, JComboBox box)
    {
        this.owner = owner;
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onCursorLocationChanged((InitialCursorLocation)box.getSelectedItem());
    }
}
