/*
 * Wraps a fixed name as a configurable value whose value is that name and which is always enabled.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Util.ConfigurableValue;

final class NamedItem implements ConfigurableValue {
    final String name;

    NamedItem(final String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
