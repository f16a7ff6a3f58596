/*
 * Flat look for toggle buttons: a rounded background is painted under the normal text and icon,
 * and the pressed state is drawn as a pressed rounded shape instead of the default.
 */
package MelvaVo;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

class FlatToggleButtonUI extends BasicToggleButtonUI
{
    /**
     * One shared delegate serves every button, so it must hold no per-button state.
     */
    private static final FlatToggleButtonUI INSTANCE = new FlatToggleButtonUI();

    private static final int TOP_INSET    = 2;
    private static final int BOTTOM_INSET = 2;
    private static final int LEFT_INSET   = 10;
    private static final int RIGHT_INSET  = 10;

    private FlatToggleButtonUI()
    {
    }

    public static ComponentUI create(JComponent c)
    {
        return INSTANCE;
    }

    @Override
    protected void installDefaults(AbstractButton button)
    {
        super.installDefaults(button);
        // The bottom inset adds the text shift offset, reserving room for the pressed-state shift;
        // with an offset of 0 the border is 2, 10, 2, 10.
        button.setBorder(BorderFactory.createEmptyBorder(
            TOP_INSET, LEFT_INSET, BOTTOM_INSET + getTextShiftOffset(), RIGHT_INSET));
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        Graphics2D g2 = (Graphics2D)g;
        RenderingUtils.setAntialiasing(g2, true);
        ButtonBorderPainter.paintRoundRect(c, g2);
        super.paint(g, c);
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        ButtonBorderPainter.paintRoundRectPressed(b, (Graphics2D)g);
    }
}
