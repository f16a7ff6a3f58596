/*
 * Viewing area factory titled Key Images. Every series view it creates, at any index, shows the
 * key image series of the frame's stacking session.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.KeyImageAreaFactory;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

/**
 * ViewingArea factory for KeyImageSession viewers.
 */
public class KeyImageViewingArea extends KeyImageAreaFactory
{
   public KeyImageViewingArea(BaseImageFrame mainframe)
   {
      super(mainframe);
   }
   
   
   @Override
   protected String getTitle()
   {
      return "Key Images";
   }

   
   @Override
   protected SeriesView createSeriesView(ViewingArea viewingArea, int index)
   {
      // The frame's stacking session must be a KeyImageSession, or the cast throws
      // ClassCastException.
      KeyImageSession basicSession = (KeyImageSession) mainframe.getStackingSession();
      KeyImageSeries keyImages = basicSession.getKeyImages();
      
      return createSeriesView(viewingArea, index, keyImages);
   }
}
