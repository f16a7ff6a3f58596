/*
 * Operations that roster actions perform on a chosen roster entry, each taking that entry.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

public interface RosterActionHandler {

	void sendLink(RosterItem entry);

	void startChat(RosterItem item);

	void askForPhone(RosterItem entry);

	void removeEntry(RosterItem entry);
}
