package com.syrobex.viewer.dicomstorage;

/**
 * The life cycle of the temporary directory a TempDirectoryManager looks after.
 */
enum TempDirState {
    UNINITIALIZED,
    CREATED,
    DESTROYED
}
