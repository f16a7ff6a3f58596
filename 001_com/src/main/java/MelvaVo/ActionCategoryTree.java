/*
 * Builds a parent-to-children index over a set of action categories and serves child lookups in
 * rank order. The constructor walks each category up its parent chain, recording every link and
 * hanging parentless categories under a synthetic root. It then copies each parent's children into
 * a list sorted by ascending rank.
 */
package MelvaVo;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ActionCategoryTree
{
    private final ArrayListMultimap childrenByParent;
    /**
     * Synthetic parent of every top-level category; field initialisation sets it before the
     * constructor calls buildParentMap.
     */
    private final ActionCategory rootCategory = new ActionCategory("root", 0);

    public ActionCategoryTree( Set categories )
    {
        SetMultimap parentMap = buildParentMap(categories);
        childrenByParent = sortChildrenByRank(parentMap);
    }

    public ActionCategory getRootCategory()
    {
        return rootCategory;
    }

    /**
     * Yields an empty list, not null, for a category without children.
     */
    public List getChildren( ActionCategory parent )
    {
        return childrenByParent.get(parent);
    }

    private static ArrayListMultimap sortChildrenByRank( SetMultimap parentMap )
    {
        ArrayListMultimap sortedMap = ArrayListMultimap.create();

        for( ActionCategory parent : (Set<ActionCategory>) parentMap.keySet() ){
            ArrayList children = Lists.newArrayList(parentMap.get(parent));
            Collections.sort( children, RANK_COMPARATOR );
            sortedMap.putAll( parent, children );
        }

        return sortedMap;
    }

    private SetMultimap buildParentMap( Set categories )
    {
        HashMultimap map = HashMultimap.create();
        for (ActionCategory child : (Set<ActionCategory>) categories) {
            linkToAncestors(child, map);
        }
        return map;
    }

    /**
     * Example: C under B under A gives B→C, A→B and root→A; the set multimap drops the repeated
     * pairs that siblings sharing ancestors produce.
     */
    private void linkToAncestors( ActionCategory child, SetMultimap map )
    {
        if (child.getParentCategory().isPresent()) {
            ActionCategory parent = child.getParentCategory().get();
            map.put(parent, child);
            linkToAncestors( parent, map );
        }
        else{
            map.put( rootCategory, child );
        }
    }

    private static final Comparator RANK_COMPARATOR = new RankComparator();

}
