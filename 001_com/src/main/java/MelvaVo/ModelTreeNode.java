/*
 * A mutable tree node holding any user object, an ordered list of children and a link back to its
 * parent. Adding or removing a child updates both sides of the link.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelTreeNode
{
    public ModelTreeNode(final Object userObject)
    {
        this.userObject = userObject;
    }
    
    public void addChild(final ModelTreeNode child)
    {
        // addChild does not detach the child from an earlier parent. A node added while already
        // listed elsewhere stays in both child lists, but only the new parent is recorded.
        child.setParent(this);
        children.add(child);
    }
    
    public void removeChild(final ModelTreeNode child)
    {
        child.setParent(null);
        children.remove(child);
    }

    public void removeFromParent()
    {
        if ( getParent() == null )
        {
            // A root node has no parent, so removing it fails instead of doing nothing.
            throw new IllegalStateException( "Cannot remove node from parent when there is no parent!" );
        }
        getParent().removeChild(this);
    }
    
    public ModelTreeNode getParent()
    {
        return parent;
    }

    public void setParent(final ModelTreeNode parent)
    {
        this.parent = parent;
    }

    public List getChildren()
    {
        // Callers get a read-only view that still reflects later addChild and removeChild calls.
        return Collections.unmodifiableList(children);
    }
    
    public Object getUserObject()
    {
        return userObject;
    }

    private final Object userObject;
    private final List children = new ArrayList();
    private ModelTreeNode parent;
}
