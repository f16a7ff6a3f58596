/*
 * Checks three static helpers of GuiUtilities: breaking tooltip text with <br>, writing a
 * keystroke as text, and walking up from a component to an ancestor of a given class.
 */
package GuiUtilities.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Text and component rules of the shared GUI helpers.
 */
public class GuiUtilitiesTest {

    @Test
    public void breaksLongTooltipsEveryFewWords() {
        // With two words per line, the doubled space yields no empty word, and the fifth word is
        // left alone on the last line.
        assertEquals("one two<br>three four<br>five", GuiUtilities.getStringWithBr("one two  three four five", 2));
        // A null text gives an empty string rather than null.
        assertEquals("", GuiUtilities.getStringWithBr(null, 2));
    }

    @Test
    public void writesAcceleratorsWithTheirModifiers() {
        assertEquals("Ctrl+F5", GuiUtilities.getAcceleratorText(KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK)));
        assertEquals("", GuiUtilities.getAcceleratorText(null));
    }

    @Test
    public void findsAncestorsThroughThePopupMenuInvoker() {
        JPanel panel = new JPanel();
        JLabel invoker = new JLabel();
        panel.add(invoker);
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item = new JMenuItem("Item");
        popup.add(item);
        // The item's parent chain ends at the popup; the invoker links it on to the label and so
        // to the panel.
        popup.setInvoker(invoker);

        assertSame(panel, GuiUtilities.getAncestorOfClass(item, JPanel.class));
        assertSame(popup, GuiUtilities.getAncestorOfClass(item, JPopupMenu.class));
        // The panel has no popup above it, so the search ends with null.
        assertNull(GuiUtilities.getAncestorOfClass(panel, JPopupMenu.class));
    }
}
