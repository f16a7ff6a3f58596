package com.syrobex.tools.lib.concurrent.easyasync;

/**
 * Receives how an asynchronous operation ended.
 */
public interface AsyncReturn {

    void set(AsyncResult result);

    /**
     * Ignores every result.
     */
    final class NullAsyncReturn implements AsyncReturn {
        public static final AsyncReturn NULL_INSTANCE = new NullAsyncReturn();

        private NullAsyncReturn() {
        }

        public void set(AsyncResult result) {
        }
    }
}
