/*
 * Mirrors a toggle button onto the in-memory accessor's broken-communication flag and relabels the
 * button after each press.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class CommunicationToggleListener implements ActionListener
{
    final MemoryProfileAccessor accessor;

    final JToggleButton button;

    CommunicationToggleListener(final MemoryProfileAccessor accessor_, final JToggleButton button_)
    {
        accessor = accessor_;
        button = button_;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        accessor.setCommunicationBroken(button.isSelected());
        // Selected means communication is now broken, so the label names the repair action that
        // the next press performs.
        button.setText(button.isSelected() ? "Repair Communication" : "Break communication");
    }
}
