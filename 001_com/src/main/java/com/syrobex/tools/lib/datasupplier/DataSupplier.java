package com.syrobex.tools.lib.datasupplier;

/**
 * Supplies one object, which may be held or built when asked for.
 */
public interface DataSupplier {
    Object get();
}
