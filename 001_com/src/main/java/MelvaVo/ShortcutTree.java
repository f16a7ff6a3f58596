/*
 * Editable ActionTree over a ShortcutModel. Each setModelData wraps the model in a new
 * ShortcutTreeModel and installs it, which is how the controller refreshes the display.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

import javax.swing.tree.TreeModel;

public class ShortcutTree extends ActionTree {

	public ShortcutTree(ShortcutModel model) {
		super(createModel(model));
		setEditable(true);
	}

	public void setModelData(ShortcutModel model) {
		setModel(createModel(model));
	}

	private static TreeModel createModel(ShortcutModel model) {
		// A null model fails here with NullPointerException.
		return new ShortcutTreeModel(Preconditions.checkNotNull(model));
	}

}
