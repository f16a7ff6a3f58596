package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Jumps the seek bar to the pointer as soon as a mouse button is pressed.
 */
class SeekBarPressListener extends MouseAdapter
{
    final SeekBar seekBar;

    SeekBarPressListener(SeekBar seekBar)
    {
        this.seekBar = seekBar;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        seekBar.seekToMouse(e);
    }

}
