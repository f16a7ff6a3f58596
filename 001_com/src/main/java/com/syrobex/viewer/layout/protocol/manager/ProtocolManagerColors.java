package com.syrobex.viewer.layout.protocol.manager;

import java.awt.Color;

/**
 * The protocol manager's colours for views outside this package; they are those of {@link ViewFactory}.
 */
public final class ProtocolManagerColors {
    public static final Color FOREGROUND_COLOR = ViewFactory.FOREGROUND_COLOR;
    public static final Color ACTIVE_BORDER_COLOR = ViewFactory.ACTIVE_BORDER_COLOR;
    public static final Color INACTIVE_BORDER_COLOR = ViewFactory.INACTIVE_BORDER_COLOR;

    private ProtocolManagerColors() {
    }
}
