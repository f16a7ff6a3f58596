package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Prints each new value of the SeekBar that raised the change event.
 */
final class SeekBarChangeLogger implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
        System.out.println(((SeekBar) e.getSource()).getValue());
    }
}
