/*
 * Applies the service-running answer to the listener's menu. True enables it and refills its popup
 * via the feature's populateMenu with the listener's transformer. False leaves it disabled.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ScpAvailabilityAdapter
        extends CallAdapter
{
    final PopupVisibilityListener listener;

    ScpAvailabilityAdapter(PopupVisibilityListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(Object result)
    {
        // Unboxing needs a non-null Boolean, which ScpAvailabilityCallable returns.
        boolean flag = (Boolean) result;
        listener.menu.setEnabled(flag);
        if (flag)
            listener.feature.populateMenu(listener.menu.getPopupMenu(),
                    listener.transformer);
    }
}
