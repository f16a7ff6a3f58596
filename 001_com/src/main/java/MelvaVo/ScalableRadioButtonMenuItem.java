/*
 * Radio-button menu item that always uses ScalableRadioButtonMenuItemUI and keeps its visibility
 * in step with its Action. Each setFont call rescales the UI's accelerator font for the
 * component's scale factor.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.plaf.MenuItemUI;

public class ScalableRadioButtonMenuItem extends JRadioButtonMenuItem
{
    private ScalableRadioButtonMenuItemUI menuUI;

    public ScalableRadioButtonMenuItem(Action anAction)
    {
        super(anAction);
        setVisible(ActionBuilder.isVisible(getAction()));
        setToolTipText("");
    }

    @Override
    public void setUI(MenuItemUI aUI)
    {
        // The passed UI is ignored, so a look-and-feel update still reinstalls the scalable UI.
        menuUI = new ScalableRadioButtonMenuItemUI();
        super.setUI(menuUI);
    }

    @Override
    public void setFont(Font aFont)
    {
        super.setFont(aFont);
        menuUI.applyScaleFactor(ResolutionManager.getScaleFactor(this));
    }

    @Override
    protected void actionPropertyChanged(Action anAction, String aPropertyName)
    {
        // Visibility is recomputed on every action property change.
        setVisible(ActionBuilder.isVisible(getAction()));
        super.actionPropertyChanged(anAction, aPropertyName);
    }
}
