/*
 * Radio-button menu item UI that widens each preferred size by ScalableMenuItem.MENU_PADDING
 * pixels and takes its accelerator font from ScalableMenuItem's scaled derivation.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

class ScalableRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI
{
    void applyScaleFactor(ScaleFactor scaleFactor)
    {
        acceleratorFont = ScalableMenuItem.deriveAcceleratorFont(scaleFactor);
    }

    /** {@inheritDoc} */
    @Override
    protected Dimension getPreferredMenuItemSize(JComponent aMenuItem, Icon anIcon, Icon anIcon2, int iconTextGap)
    {
        Dimension size = super.getPreferredMenuItemSize(aMenuItem, anIcon, anIcon2, iconTextGap);
        // A 120-pixel-wide item thus reports 150 with the padding of 30, and the height is kept as
        // computed.
        return new Dimension(size.width + ScalableMenuItem.MENU_PADDING, size.height);
    }
}
