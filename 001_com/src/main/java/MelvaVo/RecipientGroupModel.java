/*
 * Inner table model for one recipient group, bundling its row model with the group's name and
 * display info. getTableModel hands the framework the same RowListTableModel that
 * getRecipientTableModel gives to recipient code.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

class RecipientGroupModel implements InnerTableModel
{
	private final RowListTableModel tableModel;
	private final RecipientGroupInfo groupInfo;
	private final String groupName;
		
	public RecipientGroupModel(String groupName, RowListTableModel tableModel, RecipientGroupInfo groupInfo)
	{
		this.groupName = groupName;
		this.tableModel = tableModel;
		this.groupInfo = groupInfo;
	}

	public RowListTableModel getRecipientTableModel()
	{
		return tableModel;
	}

	public String getName()
	{
		return groupName;
	}

	public RecipientGroupInfo getGroupInfo()
	{
		return groupInfo;
	}

	public GenericTableModel getTableModel()
	{
		return getRecipientTableModel();
	}
}
