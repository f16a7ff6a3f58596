/*
 * Builds the task runnable for a stored item from its unique id and metadata.
 */
package com.syrobex.rwl.dictation.transfermanager;

interface TransferRunnableFactory<T extends BasicMetaDataProvider> {

    Runnable create(String uniqueId, T metaDataProvider);
}
