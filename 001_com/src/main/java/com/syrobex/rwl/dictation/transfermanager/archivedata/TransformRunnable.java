package com.syrobex.rwl.dictation.transfermanager.archivedata;

/**
 * A Runnable-like unit of work whose run may throw DataTransformException.
 */
public interface TransformRunnable {

    void run() throws DataTransformException;

}
