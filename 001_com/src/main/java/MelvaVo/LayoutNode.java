package MelvaVo;

import java.util.List;

/**
 * A node of the step catalog: the categories under it, in the order they were added, and the
 * steps it holds itself.
 */
public interface LayoutNode {

    List getKeys();

    List getValues();

    /**
     * The node under the given category, or null when there is none.
     */
    LayoutNode getChild(Labeled key);
}
