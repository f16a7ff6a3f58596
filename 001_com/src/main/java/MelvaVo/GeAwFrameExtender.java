/*
 * Plugs the integration into a viewer frame. It creates the controller and adds the controller's
 * menu to the integration menu, two buttons to the PACS toolbar category, and a preferences panel
 * as a default item. Each add method returns true only when it added something for the requested
 * category.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;

public class GeAwFrameExtender
  extends FrameExtender
{
  private final GeAwSettings provider;
  private final GeAwController controller;
  private final ViewingFrame mainframe;

  public GeAwFrameExtender(String name, ViewingFrame mainframe, GeAwSettings provider)
  {
    super(mainframe.getSession());
    this.mainframe = mainframe;
    this.provider = provider;

    // Creating the controller registers its listeners on the frame and session immediately.
    controller = new GeAwController(provider, this.mainframe);
  }

  @Override
  public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi)
  {
    if (type == MenuTypes.INTEGRATION_MENU) {
      JMenu menu = controller.getMenu();
      if (menu == null) {
        return false;
      }
      mmi.add(menu);
      return true;
    }
    return false;
  }

  @Override
  public boolean addToolBarItems(FrameExtender.ToolBarCategory category, JToolBar bar)
  {
    if (category == FrameExtender.ToolBarCategory.PACS) {
      AbstractButton button = controller.createMenuToolButton();
      ToolBarDropDownButton dropDownButton = controller.createToolBarButton();
      if ((button == null) || (dropDownButton == null)) {
        return false;
      }
      bar.add(button);
      bar.add(dropDownButton);
      return true;
    }
    return false;
  }

  @Override
  public ImmutableList getDefaultItems() {
    return ImmutableList.of(new GeAwPreferencesPanel(provider));
  }
}
