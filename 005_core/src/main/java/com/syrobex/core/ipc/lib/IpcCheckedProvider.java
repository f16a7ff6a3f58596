package com.syrobex.core.ipc.lib;

/**
 * Provides a value whose creation can fail in the IPC infrastructure.
 */
public interface IpcCheckedProvider<T> {

    T get() throws IpcException, InterruptedException;
}
