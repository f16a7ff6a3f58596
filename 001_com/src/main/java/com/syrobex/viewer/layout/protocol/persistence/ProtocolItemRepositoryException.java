/*
 * Package-private checked exception that carries only a message text.
 */
package com.syrobex.viewer.layout.protocol.persistence;

class ProtocolItemRepositoryException extends Exception {
  ProtocolItemRepositoryException(String text) {
    super(text);
  }
}
