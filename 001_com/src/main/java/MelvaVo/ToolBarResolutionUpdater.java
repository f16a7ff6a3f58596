/*
 * Resolution-manager callback for the toolbar panel: each updateComponent call reapplies the given
 * scale factor to the container's toolbars and ignores the component argument.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ToolBarResolutionUpdater implements ResolutionManagerComponentUpdater
{
    final ToolBarContainer owner;

    ToolBarResolutionUpdater(ToolBarContainer container)
    {
        super();
        owner = container;
    }

    @Override
    public void updateComponent(JComponent component, ScaleFactor scaleFactor)
    {
        owner.applyScale(scaleFactor);
    }

    @Override
    public Object getUpdaterId()
    {
        // Every instance returns the same id, the container class itself.
        return ToolBarContainer.class;
    }

}
