/*
 * Builds a preferences tree lazily: a node reads its child names from the store only when Swing
 * first asks how many children it has.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node for one preference node; its children are read from the store when first asked for.
 */
class PrefTreeNode extends DefaultMutableTreeNode
{
	private final Preferences preferences;
	private boolean loaded;

	PrefTreeNode(Preferences preferences)
	{
		super(preferences.name());
		this.preferences = preferences;
	}

	Preferences getPreferences()
	{
		return preferences;
	}

	@Override
	public boolean isLeaf()
	{
		// Asking whether a node is a leaf loads its children, so the tree reads one level ahead of
		// what it displays.
		return getChildCount() == 0;
	}

	@Override
	public int getChildCount()
	{
		loadChildren();
		return super.getChildCount();
	}

	private void loadChildren()
	{
		if (loaded)
		{
			return;
		}
		// Set before the loop because add calls getChildCount, which would otherwise call back
		// into this method. It also stops a failed read from being retried.
		loaded = true;
		try
		{
			for (String name : preferences.childrenNames())
			{
				add(new PrefTreeNode(preferences.node(name)));
			}
		}
		catch (BackingStoreException ex)
		{
			System.out.println("Cannot read preference node " + preferences.absolutePath() + ": " + ex.getMessage());
		}
	}
}
