/*
 * Splits a flat roster list into groups and adds one inner model per group, in sorted group-name
 * order. Each inner model wraps a ContactTableModel built over a RosterGroupModel of that group's
 * entries.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RosterMultiTableModel extends GenericMultiTableModel {

	public RosterMultiTableModel(ContactTableStructure tableStructure) {
		super(tableStructure);
	}

	Collection getGroupModels() {
		return this.getGroupList();
	}

	public void setEntries(List entries) {
		EventQueueUtilities.ensureEventDispatcherThread();
		clear();
		buildGroups(RosterUtilities.groupByGroup(entries));
	}

	public List getGroupList() {
		// A new list on each call, so callers can change it without affecting the model.
		return Lists.newArrayList(this.getInnerModels());
	}

	private void buildGroups(Multimap entriesByGroup) {
		List groups = Lists.newArrayList(entriesByGroup.keySet());
		// Natural String order, so group names sort case-sensitively, with uppercase letters
		// before lowercase.
		Collections.sort(groups);
		for (String groupName : (List<String>) groups) {
			Collection rosterEntries = entriesByGroup.get(groupName);
			RosterGroupModel rosterGroupModel = new RosterGroupModel(rosterEntries);
			ContactTableModel rosterTableModel = new ContactTableModel(rosterGroupModel, (ContactTableStructure) getTableStructure());
			RosterGroupTableModel rosterGroupName = new RosterGroupTableModel(groupName, rosterTableModel);
			this.addInnerModel(rosterGroupName);
		}
	}
}
