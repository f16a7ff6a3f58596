package com.syrobex.core.ipc.lib;

import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Nullable;

/**
 * Hands out the ports of a configured range, each once, in an order that spreads the
 * applications of a host over the range.
 */
public interface PortBindingHelper {

    int nextPort();

    boolean hasNextPort();

    /** True when no range is configured, so any free port will do. */
    boolean isUnconstrained();

    interface PortBindingHelperFactory {

        PortBindingHelper create(@Nullable CommonStructures.PortConfiguration portConfiguration);
    }
}
