/*
 * Frame extender for the GeOneView feature that contributes only a preferences panel:
 * getDefaultItems() returns a GeOneViewPreferences bound to the feature, while key handling, menus
 * and toolbars receive nothing.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

import javax.swing.JToolBar;

public class GeOneViewFrameExtender extends FrameExtender {

    private final ViewingFrame mainframe;
    private final GeOneViewFeature feature;

    public GeOneViewFrameExtender(ViewingFrame mainframe, GeOneViewFeature feature) {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        this.feature = feature;
    }

    @Override
    public ImmutableList getDefaultItems() {
        return ImmutableList.of(new GeOneViewPreferences(feature));
    }

    @Override
    public void configureKeyHandler(KeyHandler context) {
    }

    /**
     * Exposes the frame given at construction to other classes in the package.
     */
    ViewingFrame getMainframe() {
        return mainframe;
    }

    /**
     * Returning false reports that no menu items were added for any destination.
     */
    @Override
    public boolean addMenuItems(MenuType destination, MinimalMenuInterface menu) {
        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory destination, JToolBar toolbarChunk) {
        return false;
    }
}
