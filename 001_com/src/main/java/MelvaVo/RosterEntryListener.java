/*
 * Callbacks for a roster entry being added, updated or removed.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

public interface RosterEntryListener {

    void entryAdded(RosterItem entry);

    void entryUpdated(RosterItem entry);

    void entryRemoved(RosterItem entry);

}
