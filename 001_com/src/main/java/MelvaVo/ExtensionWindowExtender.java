/*
 * Hooks the extension window into one viewing frame. It supplies the frame's show-extension
 * action, a Window menu item for that action and a toolbar button for each study, all routed to
 * one ExtensionFrameController. The controller is built with the same action object the menu item
 * uses. A MainframeOrderEvent listener on the frame keeps the controller refreshed.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.MainframeOrderEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class ExtensionWindowExtender
  extends FrameExtender
{
  private final Action showWindowAction;
  private final EventListener eventListener;
  final ExtensionFrameController windowManager;
  final ViewingFrame frame;

  public ExtensionWindowExtender(ViewingFrame frame)
  {
    super(frame.getSession());
    this.frame = frame;
    // getOrCreateAction ties the action to ExtensionWindowFeature.ACTION_KEY, the key whose
    // descriptor the feature registers; the action starts disabled.
    showWindowAction = frame.getOrCreateAction(ExtensionWindowFeature.ACTION_KEY, new OpenExtensionWindowAction(this));
    showWindowAction.setEnabled(false);
    PreferenceNodeInterface pni = frame.getSession().getPreferences().getPreferenceNode();
    windowManager = new ExtensionFrameController(pni, frame, showWindowAction);
    eventListener = createEventListener();
    frame.addEventListener(MainframeOrderEvent.class, eventListener);
  }

  private EventListener createEventListener()
  {
    return new ExtensionEventListener(this);
  }

  @Override
  public boolean addMenuItems(MenuType menuType, MinimalMenuInterface currentMenu)
  {
    // Returning false tells the caller nothing was added, which is the case for every menu other
    // than the Window menu.
    if (menuType != MenuTypes.WINDOW_MENU)
    {
      return false;
    }
    currentMenu.add(new JMenuItem(showWindowAction));
    return true;
  }

  @Override
  public void onComponentAdded(JComponent container, Study2 study)
  {
    container.add(createToolbarButton(study));
  }

  private JComponent createToolbarButton(ModalityHolder study)
  {
    // The study is passed on as a ModalityHolder, but ShowStudyAction casts it back to Study2 when
    // clicked.
    Action action = new ShowStudyAction(this, study);
    action.putValue(Action.LARGE_ICON_KEY,
                    ViewerIconLoader.loadIcon("extension_window_plus_small.png"));
    action.putValue(Action.SHORT_DESCRIPTION, "Show this study in its own window");
    JButton button = new JButton(action);
    // With no border and no opaque background, the button sits flat inside the study component it
    // is added to.
    button.setBorder(null);
    button.setOpaque(false);
    return button;
  }
}
