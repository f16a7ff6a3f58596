package MelvaVo;

import javax.swing.tree.TreeModel;

/**
 * A tree of viewer actions that they can be dragged from; its look and hover tracking are those
 * of {@link ArrowTreeView}.
 */
public class ActionTree extends ArrowTreeView {

    public ActionTree(TreeModel model) {
        super(model);
    }
}
