/*
 * Table action that sets one fixed priority key on each selected worklist order. actionPerformed
 * drops orders whose site configuration does not list the key among its priority keys. It wraps
 * each remaining order in an asynchronous callable that calls WorklistOrderUtils.setPriority, then
 * runs them through AsynchronousCallableExecutor with the event-thread invoker and a parallelism
 * argument of 5. The listener from PriorityUtilities refreshes the panel as calls succeed and once
 * at the end. setContext must be called before actionPerformed, because the selection and the
 * panel come from the stored context.
 */
package com.syrobex.rwl.todo.table.actions;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class ChangePriorityAction extends TableAction {

    public static final String ID = "ChangePriorityAction";

    @Override
    public void actionPerformed(ActionEvent e) {

        Collection<WorklistOrder> orders = mTodoActionContext.getTableSelection().getSelectedItems();

        Collection<WorklistOrder> validOrders = CollectionUtilities.filter(orders, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                boolean result = true;
                WorklistOrder order = (WorklistOrder) object;
                // Each order looks up its own site configuration, so a mixed selection is filtered
                // order by order; a rejected order is only logged as a warning.
                SiteConfiguration siteConfiguration = WorklistDataServiceRegistry.lookupSiteConfiguration(order);
                Collection<WorklistPropertyKey> keys = siteConfiguration.getPriorityKeyMap().values();

                if (!keys.contains(mProperty)) {
                    DebugUtilities.printWarning("Cannot change the priority for Acc#: "
                            + order.getAccessionNumber() + " to : [ " + mProperty.getHumanReadableCode()
                            + " ] because it's not part of the site configuration");
                    result = false;
                }
                return result;
            }

        });

        Collection<AsynchronousCallableBundle> assyncCalls = CollectionUtilities.collect(validOrders,
                new Transformer() {
                    @Override
                    public Object transform(Object object) {
                        WorklistOrder order = (WorklistOrder) object;
                        // The order is stored in the bundle next to its callable, and the call
                        // listener casts that value back to a WorklistOrder to report which order
                        // succeeded or failed.
                        return new AsynchronousCallableBundle(buildAsyncCallable(order, mProperty), order);
                    }
                });

        AsynchronousCallableExecutor.doAllFunctions(assyncCalls,
                PriorityUtilities.createModifyPriorityCallListener(mTodoActionContext), Invoker.EVENT_THREAD_INVOKER,
                SET_PRIORITY_PARALLELISM);
    }

    final AsynchronousCallable buildAsyncCallable(final WorklistOrder order, final WorklistPropertyKey key) {

        return new AsynchronousCallable() {

            @Override
            public TaskController call(CallListener listener) {
                return WorklistOrderUtils.setPriority(order, listener, key);
            }
        };
    }

    /**
     * Always enabled, even with nothing selected; an empty selection produces no calls.
     */
    public void updateState() {
        setEnabled(true);
    }

    private static final int SET_PRIORITY_PARALLELISM = 5;
    WorklistPropertyKey mProperty;

    public ChangePriorityAction(WorklistPropertyKey property) {
        // The ID is suffixed with the key's code so that one action per priority key gets a
        // distinct id, e.g. a key with code X gives ChangePriorityActionX.
        super(ID+property.getCode());
        putValue(Action.NAME, property.getHumanReadableCode());
        mProperty = property;
    }

    @Override
    public void setContext(TableActionContext context) {
        mTodoActionContext = context;
    }

    private TableActionContext mTodoActionContext;

}
