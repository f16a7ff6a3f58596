/*
 * Adds key image actions to a viewing frame's menus and toolbar, and gets its list items from a
 * key image source. Extension windows use an ActiveKeyImageSeriesProvider, which returns no target
 * unless the frame's workflow item is the active one. Other frames get a KeyImageController built
 * from the feature's handler. Both actions share one handler that holds this extender, and they
 * are enabled or disabled together.
 */
package Viewer.KeyImage;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.List;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Collects key images from multiple viewers and offers to add them to a KeyImageFrame.
 */
public class KeyImageFrameExtender extends FrameExtender
{
   // call-back for scanning for key images on a particular viewer
   private final KeyImageComposerCallbacks keyImageSource;

   private final Action addKeyImageAction;
   private final Action keyImageFrameAction;


   public KeyImageFrameExtender(ViewingFrame frame, KeyImageCreationFeature feature)
   {
      super(frame.getSession());

      if (frame.getFrameType().equals(FrameType.EXTENSION_WINDOW)) {
         // extension windows use the key image source of the active viewer
         this.keyImageSource = createSource(frame);
      } else {
         // The handler registered for the feature must be a KeyImageFeature, or this cast throws
         // ClassCastException.
         this.keyImageSource = new KeyImageController(frame, (KeyImageFeature) getSession().getFeatureHandler(feature));
      }

      // Both actions are created with this one handler, so either action reaches the same extender
      // and source.
      KeyImageActionHandler handler = new KeyImageActionHandler(this);

      addKeyImageAction = frame.getOrCreateAction("ADD-KEY-IMAGE", handler);
      keyImageFrameAction = frame.getOrCreateAction("KEY-IMAGE-FRAME", handler);
   }


   private static AbstractKeyImageAction createSource(final ViewingFrame frame)
   {
      return new ActiveKeyImageSeriesProvider(frame);
   }


   /**
    * Finds the KeyImageFrameExtender on the given frame and returns its source.
    * ActiveKeyImageSeriesProvider uses this to reach the active viewer's source from an extension
    * window.
    */
   static KeyImageComposerCallbacks getKeyImageSource(ViewingFrame frame)
   {
      KeyImageFrameExtender extender = (KeyImageFrameExtender)frame.findExtender(KeyImageFrameExtender.class);
      return extender.getSource();
   }


   @Override
   public List getListItems()
   {
      return keyImageSource.getKeyImages();
   }


   @Override
   public void setEnabled(boolean enabled)
   {
      addKeyImageAction.setEnabled(enabled);
      keyImageFrameAction.setEnabled(enabled);
   }


   protected KeyImageComposerCallbacks getSource()
   {
      return this.keyImageSource;
   }


   /**
    * The add action goes into the tools menu and both popup menus, and the frame action into the
    * window menu. True means items were added; any other menu type gets nothing and false.
    */
   @Override
   public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
   {
      if (menuType == MenuTypes.WINDOW_MENU) {
         menu.add(createMenuItem(keyImageFrameAction));
         return true;
      } else if (menuType == MenuTypes.TOOLS_MENU) {
         menu.add(createMenuItem(addKeyImageAction));
         return true;
      } else if (menuType == MenuTypes.IMAGE_POPUP_MENU || menuType == MenuTypes.VIEWER_POPUP_MENU) {
         menu.add(createMenuItem(addKeyImageAction));
         return true;
      }
      return false;
   }


   @Override
   public boolean addToolBarItems(ToolBarCategory category, JToolBar bar)
   {
      // Only the editors category gets the two buttons, followed by a separator.
      if (category == ToolBarCategory.EDITORS) {
         bar.add(createToolBarButton(addKeyImageAction));
         bar.add(createToolBarButton(keyImageFrameAction));
         bar.addSeparator();
         return true;
      }
      return false;
   }
}
