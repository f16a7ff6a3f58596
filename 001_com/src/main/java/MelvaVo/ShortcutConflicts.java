package MelvaVo;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Holds the conflicts found in two action sets. The maps are kept as passed, not copied, so the
 * getters return them and later changes to them show here.
 */
public class ShortcutConflicts
{
    private final Map firstMap;
    private final Map secondMap;

    /**
     * Constructs a new object.
     * 
     * @param first - Conflicts that occur in the first action set.
     * @param second - Conflicts that occur in the second action set.
     */
    public ShortcutConflicts(final Map first, final Map second)
    {
        this.firstMap = first;
        this.secondMap = second;
    }

    /**
     * @return The map containing the discovered conflicts that occurred 
     * within the first action set.  This map may be empty.
     */
    public Map getFirstMap()
    {
        return firstMap;
    }

    /**
     * @return The map containing the discovered conflicts that occurred 
     * within the second action set.  This map may be empty.
     */
    public Map getSecondMap()
    {
        return secondMap;
    }
    
    /**
     * @return true if no conflicts were discovered.
     */
    public boolean isEmpty()
    {
        return firstMap.isEmpty() && secondMap.isEmpty();
    }
    
    /**
     * Merges the conflicting action sets into a single map and returns that map.
     * 
     * @return A new map holding the entries of both maps.
     */
    public Map merge()
    {
    		// For a key present in both maps, the second map's value wins. The result is a new
    		// map; both inputs stay unchanged.
    		final Map result = Maps.newHashMap(firstMap);
    	
    		result.putAll(secondMap);
    
    		return result;
    }
}
