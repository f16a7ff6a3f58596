/*
 * Fallback TransferFunctionProvider with no functions to offer. Both lists are the shared
 * immutable empty list, isActive always returns false, and the default is the library's default
 * transfer function.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;

import java.util.Collections;
import java.util.List;

final class EmptyTransferFunctionProvider implements TransferFunctionProvider {

    @Override
    public List getPresetFunctions() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List getAvailableFunctions() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public View3DTransferFunction getDefaultTransferFunction() {
        return View3DTransferFunctions.getDefaultTransferFunction();
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
