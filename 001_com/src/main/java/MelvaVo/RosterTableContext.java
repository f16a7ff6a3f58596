/*
 * Adapts a RosterInnerTable as an action context: the same table serves as both the selection
 * holder and the handler.
 */
package MelvaVo;

class RosterTableContext implements RosterActionContext {

	final RosterInnerTable table;

	RosterTableContext(RosterInnerTable table) {
		this.table = table;
	}

	@Override
	public RosterEntryHolder getSelection() {
		return this.table;
	}

	@Override
	public RosterActionHandler getHandler() {
		return this.table;
	}
}
