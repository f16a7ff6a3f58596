/*
 * Copies a ModelTreeNode hierarchy recursively, making new nodes with the same child order. Each
 * copy shares the original node's user object and does not duplicate it.
 */
package MelvaVo;

import java.util.Iterator;

public class TreeCopier
{
    public static ModelTreeNode copyTree(final ModelTreeNode node)
    {
        final ModelTreeNode nodeCopy = new ModelTreeNode(node.getUserObject());

        for (Iterator iterator = node.getChildren().iterator(); iterator
                .hasNext();)
        {
            final ModelTreeNode child = (ModelTreeNode) iterator.next();
            nodeCopy.addChild(copyTree(child));
        }

        return nodeCopy;
    }
    
}
