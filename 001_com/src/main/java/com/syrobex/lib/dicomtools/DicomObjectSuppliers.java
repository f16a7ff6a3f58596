/*
 * Calls get() once on every supplier in the list and copies the results into a new ArrayList.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.base.Suppliers;
import com.google.common.collect.Lists;

import java.util.List;

public class DicomObjectSuppliers {
    public static List transform(List dos) {
        return Lists.newArrayList(Lists.transform(dos, Suppliers.supplierFunction()));
    }
}
