/*
 * Builds one inner model per recipient category. Each wraps the category's recipients in a list
 * model, a row table model over the shared table structure, and group info carrying the category's
 * colour.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RecipientMultiTableModel extends GenericMultiTableModel
{
	
	public RecipientMultiTableModel(RecipientTableStructure GenericTableModel)
	{
		super(GenericTableModel);
	}

	public List getInnerModelList()
	{
		// Returns a new list on each call, so changing the returned list does not touch the
		// model's own inner models.
		return Lists.newArrayList(getInnerModels());
	}
	
	public void populate(Multimap recipients, Map colorMap)
	{
		for(Iterator iter = recipients.keySet().iterator(); iter.hasNext(); )
		{
			String category = (String)iter.next();
			Collection recipientSubs = recipients.get(category);
			RecipientListModel listModel = new RecipientListModel(recipientSubs);
			RowListTableModel tableModel = new RowListTableModel(listModel, getTableStructure());
			RecipientGroupInfo groupInfo = new RecipientGroupInfo(category, (Color)colorMap.get(category));
			addInnerModel(new RecipientGroupModel(category, tableModel, groupInfo));
		}
	}
}
