/*
 * Adapts a PreferenceGroup hierarchy to JTree: groups supply children, counts and indexes, and
 * only PreferencePane nodes are leaves. Listeners are not stored and edits are ignored, so this
 * model never notifies the tree of changes.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceGroup;

import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class PreferencesTreeModel
    implements TreeModel
{
    final PreferencesDialog owner;

    private final PreferenceGroup root;

    public PreferencesTreeModel(PreferencesDialog dialog, PreferenceGroup root) {
        this.root = root;
        owner = dialog;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        // Non-group parents such as panes report no children: a null child, a count of 0 and an
        // index of -1.
        if (parent instanceof PreferenceGroup)
            return ((PreferenceGroup)parent).getChild(index);
        else
            return null;
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (parent instanceof PreferenceGroup)
            return ((PreferenceGroup)parent).getChildCount();
        else
            return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        if (parent instanceof PreferenceGroup)
            return ((PreferenceGroup)parent).indexOfChild(child);
        else
            return -1;
    }

    @Override
    public Object getRoot()
    {
        return root;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        // A group with no children is still not a leaf, so it shows as an expandable node.
        return node instanceof PreferencePane;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }
}
