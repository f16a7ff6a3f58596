/*
 * Orders action categories by ascending rank; the untyped compare casts both arguments, so other
 * types throw ClassCastException.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.util.Comparator;

final class RankComparator implements Comparator
{
    public int compareRank(ActionCategory o1, ActionCategory o2)
    {
        return o1.getRank() - o2.getRank();
    }

    @Override
    public int compare(Object o, Object o1)
    {
        return compareRank((ActionCategory) o, (ActionCategory) o1);
    }
}
