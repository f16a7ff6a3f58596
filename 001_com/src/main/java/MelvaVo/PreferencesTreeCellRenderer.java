/*
 * Draws each tree node as text only. Groups show their UI string, panes show their name, and any
 * icon is removed. Fonts are taken from the look-and-feel's Tree.font when the renderer is built.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceGroup;

import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class PreferencesTreeCellRenderer extends DefaultTreeCellRenderer
{
    private Font plainFont;
    private Font boldFont;

    final PreferencesDialog owner;

    public PreferencesTreeCellRenderer(PreferencesDialog preferencesDialog)
    {
        // Tree.font is read once per renderer, and PreferencesTree creates a new renderer on each
        // updateUI, so the fonts follow look-and-feel changes.
        plainFont = UIManager.getFont("Tree.font");
        // Groups are drawn in bold and panes in plain text.
        boldFont = plainFont.deriveFont(Font.BOLD);
        owner = preferencesDialog;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass call sets selection state and colours first; the text, font and icon set
        // afterwards override its choices.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        String text = null;
        if (value instanceof PreferenceGroup) {
            text = ((PreferenceGroup) value).getUiString();
            setFont(boldFont);
        } else if (value instanceof PreferencePane) {
            text = ((PreferencePane) value).getName();
            setFont(plainFont);
        }
        // Any other node type gets null text.
        setText(text);
        setIcon(null);
        return this;
    }
}
