/*
 * Tree whose updateUI installs a fresh PreferencesTreeCellRenderer after each look-and-feel
 * update, so the custom renderer survives UI changes.
 */
package MelvaVo;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class PreferencesTree extends JTree
{
    final PreferencesDialog owner;

    PreferencesTree(PreferencesDialog preferencesDialog, TreeModel model) {
        super(model);
        owner = preferencesDialog;
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        setCellRenderer(new PreferencesTreeCellRenderer(owner));
    }
}
