/*
 * Turns buttons into icon-only controls at a given icon size, with no margins, no text and no
 * focus on click, and scales menu item icons to the menu bar's small size.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public class ButtonIconSizer {
    
    private static final Insets noMargins = new Insets(0,0,0,0);
    
    public static void resizeButton(AbstractButton b, int size) {
        GuiUtilities.resizeButtonIcons(b, size);
        b.setMargin(noMargins);
        b.setRequestFocusEnabled(false);
        b.setText(null);
    }
        
    public static void resizeButton(AbstractButton b) {
        // Uses 24 as the icon size when the caller gives none.
        resizeButton(b, 24);
    }
    
    /**
     * Resizes the icons of a menu item to the small menu icon size.
     */
    public static void resizeMenuItem(JMenuItem b) {
        GuiUtilities.resizeButtonIcons(b, BaseMenuBar.smallIconSize);
    }
    
}
