/*
 * Holds its own copy of the recipients passed in, so later changes to that collection do not reach
 * it. getItems gives a read-only view of the copy.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a list of recipients.
 */
class RecipientListModel implements GenericModel
{
	private final List items;
	
	public RecipientListModel(Collection recipients)
	{
		this.items = Lists.newArrayList(recipients);
	}

	public List getItems()
	{
		return Collections.unmodifiableList(items);
	}
}
