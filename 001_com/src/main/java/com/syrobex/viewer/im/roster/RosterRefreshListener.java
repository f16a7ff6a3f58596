/*
 * Receives the full roster entry list after each processed batch of roster changes.
 */
package com.syrobex.viewer.im.roster;

import java.util.List;

public interface RosterRefreshListener {

    void onItemsRefreshed(List rosterItems);
}
