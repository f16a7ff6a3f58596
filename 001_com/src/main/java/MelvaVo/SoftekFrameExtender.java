/*
 * Adds the open-patient action to a viewing frame's integration menu and RIS toolbar and supplies
 * the preferences panel. The action is fetched or created on the frame under
 * OpenPatientAction.ACTION_ID and held in one field. The menu item and the toolbar button
 * therefore share one Action, and setEnabled() toggles both.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

import javax.swing.Action;
import javax.swing.JToolBar;

public class SoftekFrameExtender extends FrameExtender
{

    private final SoftekIlluminateSettings settings;
    private final Action openPatientAction;

    public SoftekFrameExtender(ViewingFrame frame, SoftekIlluminateSettings settings)
    {
        super(frame.getSession());
        this.settings = settings;
        this.openPatientAction = frame.getOrCreateAction(OpenPatientAction.ACTION_ID, new OpenPatientAction(this.settings));
    }

    @Override
    public boolean addMenuItems(MenuType destination, MinimalMenuInterface menu)
    {
        // Returns true only for the destination it filled, which tells the caller that items were
        // added.
        if (destination == MenuTypes.INTEGRATION_MENU) {
            menu.add(createMenuItem(openPatientAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory destination, JToolBar toolbarChunk)
    {
        if (destination == FrameExtender.ToolBarCategory.RIS) {
            toolbarChunk.add(createToolBarButton(openPatientAction));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList getDefaultItems()
    {
        // The panel edits the port stored in the settings' preference node.
        return ImmutableList.of(new SoftekPreferencesPanel("Softek Illuminate", settings));
    }

    @Override
    public void setEnabled(boolean state)
    {
        openPatientAction.setEnabled(state);
    }
}
