package com.syrobex.twl.totranscribe.nextitemcommand;

public interface WorklistLockingErrorHandler {

    void lockError(String errorMessage, Object itemId);
}
