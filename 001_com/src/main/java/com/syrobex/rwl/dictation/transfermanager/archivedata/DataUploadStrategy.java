/*
 * Sends one item's data; throws DataUploadException when the send fails.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

public interface DataUploadStrategy
{
    void send() throws DataUploadException;
}
