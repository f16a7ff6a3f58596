package com.syrobex.twl.totranscribe.nextitemcommand;

public interface NextItemCallback<I, O> {

    void loadItem(I itemId, WorklistLockingErrorHandler errorHandler);

    void bringToFront(O itemId);

    void selectDefaultTab();
}
