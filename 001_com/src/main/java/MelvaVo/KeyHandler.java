/*
 * A key listener that can also bind another listener to a specific keystroke.
 */
package MelvaVo;

import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

public interface KeyHandler extends KeyListener
{
    public void bind(KeyStroke keystroke, KeyListener listener);
}
