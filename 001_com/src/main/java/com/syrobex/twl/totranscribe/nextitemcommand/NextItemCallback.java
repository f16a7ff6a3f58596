package com.syrobex.twl.totranscribe.nextitemcommand;

public interface NextItemCallback {

    void loadItem(Object itemId, WorklistLockingErrorHandler errorHandler);

    void bringToFront(Object itemId);

    void selectDefaultTab();
}
