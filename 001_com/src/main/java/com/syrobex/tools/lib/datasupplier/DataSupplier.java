package com.syrobex.tools.lib.datasupplier;

/**
 * Supplies one object, which may be held or built when asked for; a Guava supplier, so that lists
 * of them can be resolved through Suppliers.supplierFunction.
 */
public interface DataSupplier extends com.google.common.base.Supplier {
    Object get();
}
