package MelvaVo;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/**
 * A caret that does not paint anything.
 * 
 */
final class InvisibleCaret extends DefaultCaret
{
    /**
     * Drawing nothing hides the caret while a shortcut is displayed.
     */
    @Override
    public void paint(final Graphics g)
    {
    }
}
