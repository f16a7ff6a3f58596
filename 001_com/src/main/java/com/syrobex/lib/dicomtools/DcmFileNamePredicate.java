/*
 * Accepts a zip entry only when its name ends with the exact, case-sensitive suffix ".dcm".
 */
package com.syrobex.lib.dicomtools;

import com.google.common.base.Predicate;

import java.util.zip.ZipEntry;

final class DcmFileNamePredicate implements Predicate<ZipEntry> {

    @Override
    public boolean apply(ZipEntry zipEntry) {
        return zipEntry.getName().endsWith(".dcm");
    }

}
