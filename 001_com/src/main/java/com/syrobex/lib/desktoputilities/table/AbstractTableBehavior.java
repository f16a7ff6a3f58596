/*
 * Keeps a registry of table actions keyed by each action's command key, lets subclasses add,
 * bulk-update and remove them, and serves lookups that throw on unknown names. The refresh action
 * is looked up by the fixed "refreshWorklist" key, so it resolves only after a subclass has
 * registered an action under that key.
 */
package com.syrobex.lib.desktoputilities.table;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

public abstract class AbstractTableBehavior implements TableBehavior {

    private final Map mActions = new HashMap();

    @Override
    public TableAction getAction(String name) {
        // Checks the key rather than testing the result for null, so an unknown name throws
        // IllegalArgumentException instead of returning null.
        if (!mActions.containsKey(name)) {
            throw new IllegalArgumentException("Unknown action : " + name);
        }

        return (TableAction) mActions.get(name);
    }

    @Override
    public Set getAllActions() {
        return CollectionUtilities.finalSet(mActions.values());
    }

    @Override
    public Action getRefreshAction() {
        return getAction("refreshWorklist");
    }

    protected void addAction(TableAction action) {
        // Action command key helps identify under which key an action is registered.
        String actionCommandKey = action.getValue(Action.ACTION_COMMAND_KEY).toString();
        mActions.put(actionCommandKey, action);
    }

    protected static void updateActions(Set actions) {
        for (Iterator it = actions.iterator(); it.hasNext();) {
            TableAction action = (TableAction) it.next();
            action.updateState();
        }
    }

    protected void removeActionsContainingName(String nameFragment) {
        // Keys are gathered first and removed in a second pass so the map is not changed while its
        // key set is iterated, which would throw ConcurrentModificationException. Matching is a
        // plain substring test, so the fragment "refresh" removes "refreshWorklist".
        List actionKeys = new ArrayList();
        for (Iterator it = mActions.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.contains(nameFragment)) {
                actionKeys.add(key);
            }
        }
        for (Iterator it = actionKeys.iterator(); it.hasNext();) {
            mActions.remove(it.next());
        }
    }
}
