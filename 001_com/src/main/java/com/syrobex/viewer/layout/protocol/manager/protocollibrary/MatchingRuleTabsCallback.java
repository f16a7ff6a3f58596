/*
 * Receives the ClassifierInitWaiter result and decides whether the rule tabs beyond All Rules and
 * Study Description appear. A valid result adds the Procedure Code and Uniform Study Descriptor
 * panels. Any other result only logs it, so the table stays with the two tabs created at
 * construction.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class MatchingRuleTabsCallback extends CallAdapter {
    final ProtocolLibraryController controller;

    MatchingRuleTabsCallback(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void handleSuccess(Object result) {
        // The result is the waiter's String: either the classifier's placeholder or the timeout
        // message.
        if (ValidatorUtils.isValid((String) result)) {
            Log.trace("ProtocolLibraryController: Shows all matching rule tabs ");

            // The titles match the controller's PROCEDURE_CODE_TITLE and USD_TITLE. The tabs go
            // after the two already present.
            GuiUtilities.addTab(this.controller.ruleTabs, "Procedure Code",
                    this.controller.procedureCodePanel);

            GuiUtilities.addTab(this.controller.ruleTabs, "Uniform Study Descriptor",
                    this.controller.usdPanel);

            // This selection change fires TabChangeListener, which moves the table into the USD
            // panel with its columns.
            this.controller.ruleTabs.setSelectedComponent(this.controller.usdPanel);
        } else {
            Log.trace("ProtocolLibraryController: Shows only study description rule tab: " + result);
        }
    }
}
