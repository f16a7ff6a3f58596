/*
 * Walks a tree of ModelTreeNode objects depth first and passes each node's user object to one of
 * three overridable visit hooks. A hook's return value decides whether the walk goes into that
 * node's children. The root itself is never visited; only its descendants are, and afterTraversal
 * runs on the root once they are done. Subclasses read currentNode inside a hook to reach the node
 * being visited, and may remove it from its parent.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.LocatedFinding;
import com.syrobex.viewer.mammocad.model.RenderedFindings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CadTreeWalker {
    /**
     * Set just before each hook runs, so the hook can act on the node that holds the visited
     * object.
     */
    protected ModelTreeNode currentNode;

    public void walk(final ModelTreeNode node) {
        // Children are copied first, so a hook may remove the current node from its parent without
        // breaking the loop over its siblings.
        final List children = new ArrayList(node.getChildren());
        for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
            final ModelTreeNode child = (ModelTreeNode) iterator.next();
            visitNode(child);
        }
        afterTraversal(node);
    }

    private void visitNode(final ModelTreeNode node) {
        currentNode = node;
        if (shouldDescend(node)) {
            final List children = new ArrayList(node.getChildren());
            for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
                final ModelTreeNode child = (ModelTreeNode) iterator.next();
                visitNode(child);
            }
        }
    }

    /**
     * Any user object other than the three handled types stops the walk with
     * IllegalArgumentException, and removals already made stay in place.
     */
    private boolean shouldDescend(final ModelTreeNode node) {
        final Object userObject = node.getUserObject();
        if (userObject instanceof LocatedFinding) {
            return visitReference((LocatedFinding) userObject);
        } else if (userObject instanceof CadResult) {
            return visitSequence((CadResult) userObject);
        } else if (userObject instanceof RenderedFindings) {
            return visitRegion((RenderedFindings) userObject);
        } else {
            throw new IllegalArgumentException("Unexpected CadElementTreeNode.");
        }
    }

    protected boolean visitRegion(final RenderedFindings region) {
        return true;
    }

    protected boolean visitSequence(final CadResult result) {
        return true;
    }

    protected boolean visitReference(final LocatedFinding reference) {
        return true;
    }

    protected void afterTraversal(final ModelTreeNode node) {
    }
}
