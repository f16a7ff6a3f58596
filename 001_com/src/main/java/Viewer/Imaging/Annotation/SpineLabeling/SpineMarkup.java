/*
 * Markup handler whose component is the frame labeling overlay for its image view, fetched from
 * the renderer on each call.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupHandler;

import java.util.EventObject;

import javax.swing.JComponent;

class SpineMarkup implements MarkupHandler
{
  final FrameLabeling renderer;
  final ImageView view;
  final SpineMarkupProvider factory;

  SpineMarkup(SpineMarkupProvider spineMarkupProvider, FrameLabeling frameLabeling, ImageView view)
  {
    this.factory = spineMarkupProvider;
    this.renderer = frameLabeling;
    this.view = view;
  }

  @Override
  public JComponent getComponent()
  {
    return renderer.getOverlay(view);
  }

  @Override
  public void handleEvent(EventObject event)
  {
  }
}
