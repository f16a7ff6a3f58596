package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

public interface IconFactory {
  /**
   * Shared fallback used when no factory is supplied.
   */
  public static final IconFactory DEFAULT = new NullIconFactory();

  IconFactory$ImageIconWrapper createIconWrapper(ProtocolItem2 protocolItem2);

  IconFactory$ImageIconWrapper$ImageAnchor anchorFor(ProtocolItem2 protocolItem2);
}
