/*
 * Menu item UI that adds MENU_PADDING pixels to each preferred width and lets ScalableMenuItem
 * install an accelerator font scaled by a given scale factor.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicMenuItemUI;

class ScalableMenuItemUI extends BasicMenuItemUI
{
    void applyScaleFactor(ScaleFactor scaleFactor)
    {
        acceleratorFont = ScalableMenuItem.deriveAcceleratorFont(scaleFactor);
    }

    @Override
    protected Dimension getPreferredMenuItemSize(JComponent aMenuItem, Icon anIcon, Icon anIcon2, int iconTextGap)
    {
        Dimension size = super.getPreferredMenuItemSize(aMenuItem, anIcon, anIcon2, iconTextGap);
        // With padding 30, a 120-pixel-wide item reports 150, and the height is unchanged.
        return new Dimension(size.width + ScalableMenuItem.MENU_PADDING, size.height);
    }
}
