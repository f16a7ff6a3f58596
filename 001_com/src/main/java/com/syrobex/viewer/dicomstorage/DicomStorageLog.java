package com.syrobex.viewer.dicomstorage;

/**
 * The stacking trace log under the name some callers use; see TraceLog.
 */
public class DicomStorageLog extends TraceLog {
}
