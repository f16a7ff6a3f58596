/*
 * Sorts recipients by their selected flag; the boxed Boolean orders false before true.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

class RecipientComparableExtractor implements ComparableExtractor
{
	
	public Comparable toComparable(Recipient recipient)
	{
		return recipient.isSelected();
	}

    public Comparable extractValue(Object value)
    {
        return toComparable((Recipient)value);
    }

}
