/*
 * Holds one group's roster entries keyed by bare address, so each address appears at most once. A
 * later entry with the same address replaces the earlier one.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RosterGroupModel implements GenericModel {
    private final Map entriesByAddress;

    public RosterGroupModel(Collection rosterEntries) {
        entriesByAddress = indexByAddress(rosterEntries);
    }

    /**
     * Returns an immutable snapshot whose order follows the hash map's iteration, not the order of
     * insertion.
     */
    public List getEntries() {
        return ImmutableList.copyOf(entriesByAddress.values());
    }

    public boolean containsAddress(String address) {
        return this.entriesByAddress.containsKey(address);
    }

    public void addEntry(RosterItem entry) {
        // Replaces any entry already stored under the same bare address.
        this.entriesByAddress.put(entry.getBareAddress(), entry);
    }

    private static Map indexByAddress(Collection entries) {
        Map index = Maps.newHashMap();
        for (RosterItem entry : (Collection<RosterItem>) entries) {
            index.put(entry.getBareAddress(), entry);
        }
        return index;
    }
}
