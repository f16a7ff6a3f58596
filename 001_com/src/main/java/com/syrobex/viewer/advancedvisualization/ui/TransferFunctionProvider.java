/*
 * Source of transfer functions for a toolbar: preset and available lists, a default, and an active
 * flag. EMPTY offers none and reports itself inactive.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

import java.util.List;

public interface TransferFunctionProvider {

    TransferFunctionProvider EMPTY = new EmptyTransferFunctionProvider();

    List getPresetFunctions();

    View3DTransferFunction getDefaultTransferFunction();

    List getAvailableFunctions();

    boolean isActive();
}
