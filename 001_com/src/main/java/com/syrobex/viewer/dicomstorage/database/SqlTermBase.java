package com.syrobex.viewer.dicomstorage.database;

/**
 * The storage query converter under the name the viewer's term builders extend; see
 * DicomStorageMatchConvertor.
 */
abstract class SqlTermBase extends DicomStorageMatchConvertor {
}
