/*
 * Removes CadResult nodes that have no children and does not enter LocatedFinding nodes. Other
 * node types keep the default hook, so the walk goes through them.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.LocatedFinding;

public class EmptyBranchPruner extends CadTreeWalker {
    @Override
    protected boolean visitSequence(final CadResult result) {
        if (currentNode.getChildren().isEmpty()) {
            currentNode.removeFromParent();
            return false;
        }
        return true;
    }

    @Override
    protected boolean visitReference(final LocatedFinding reference) {
        return false;
    }
}
