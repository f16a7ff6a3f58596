/*
 * Supplies the theme's foreground color for phone-request action messages, looked up from
 * SyrobexTheme on every call rather than cached.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.ColorProvider;

import java.awt.Color;

class PhoneRequestColorProvider implements ColorProvider {
    final ChatMessageDispatcher owner;

    PhoneRequestColorProvider(ChatMessageDispatcher owner) {
        this.owner = owner;
    }

    public Color getColor() {
        return SyrobexTheme.getPhoneRequestActionMessageForeground();
    }
}
