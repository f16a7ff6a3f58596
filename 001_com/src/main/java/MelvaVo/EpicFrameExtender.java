/*
 * Frame extender that contributes only a preferences panel for the feature: it adds no key
 * bindings, and both add methods return false to report that no menu or toolbar items were added.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;

import javax.swing.JToolBar;

public class EpicFrameExtender extends FrameExtender
{
    private final EpicFeature feature;

    public EpicFrameExtender( ViewerSession session, EpicFeature feature)
    {
        super( session);
        this.feature = feature;
    }

    @Override
    public void configureKeyHandler( KeyHandler context)
    {
    }

    @Override
    public boolean addMenuItems( MenuType type, MinimalMenuInterface menu)
    {
        return false;
    }

    @Override
    public boolean addToolBarItems( ToolBarCategory category, JToolBar toolbar)
    {
        return false;
    }

    @Override
    public ImmutableList getDefaultItems()
    {
        return ImmutableList.of(
            new ArsMetroEpicPreferencesPanel( feature));
    }
}
