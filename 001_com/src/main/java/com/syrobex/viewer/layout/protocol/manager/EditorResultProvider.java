package com.syrobex.viewer.layout.protocol.manager;

/**
 * The results of a step definition editor in the protocol manager dialog.
 */
public interface EditorResultProvider extends DialogActionHandler {
}
