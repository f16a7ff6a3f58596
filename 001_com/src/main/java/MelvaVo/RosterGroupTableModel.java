/*
 * Names one roster group and exposes its ContactTableModel as the inner model for that group's
 * section of the multi-table.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

public class RosterGroupTableModel implements InnerTableModel {
    private final ContactTableModel tableModel;
    private String groupName;

    /**
     * The name is what getName returns and what RosterMultiTable shows on the group's separator.
     */
    RosterGroupTableModel(String grouName, ContactTableModel tableModel) {
        this.tableModel = tableModel;
        this.groupName = grouName;
    }

    @Override
    public String getName() {
        return this.groupName;
    }

    public ContactTableModel getRosterTableModel() {
        return this.tableModel;
    }

    @Override
    public GenericTableModel getTableModel() {
        return this.getRosterTableModel();
    }
}
