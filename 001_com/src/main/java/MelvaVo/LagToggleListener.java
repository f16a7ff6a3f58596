/*
 * Switches the in-memory accessor's delay between 5000 ms when the button is selected and 1500 ms
 * when it is not.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class LagToggleListener implements ActionListener
{
    final MemoryProfileAccessor accessor;

    final JToggleButton button;

    LagToggleListener(final MemoryProfileAccessor accessor_, final JToggleButton button_)
    {
        accessor = accessor_;
        button = button_;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Deselecting sets 1500 ms, not the 2000 ms the demo in ProfileManagerDialog starts with.
        accessor.setDelayMillis(button.isSelected() ? 5000L : 1500L);
    }
}
