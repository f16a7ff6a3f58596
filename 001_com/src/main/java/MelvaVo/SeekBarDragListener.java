package MelvaVo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the seek bar to the pointer on every drag event, continuing a seek started by a press.
 */
class SeekBarDragListener extends MouseMotionAdapter
{
    final SeekBar seekBar;

    SeekBarDragListener(SeekBar seekBar)
    {
        this.seekBar = seekBar;
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        seekBar.seekToMouse(e);
    }
}
