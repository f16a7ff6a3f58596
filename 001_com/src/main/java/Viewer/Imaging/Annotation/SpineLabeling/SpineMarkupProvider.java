/*
 * Creates a SpineMarkup for an image view, tied to the frame labeling session SpineLabelMeasurer
 * returns for that view, and accepts only markup tool selection events.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;

import java.util.EventObject;

public class SpineMarkupProvider implements MarkupHandlerFactory
{
  @Override
  public MarkupHandler createHandler(ImageView view, MarkupHandler handler)
  {
    FrameLabeling session = SpineLabelMeasurer.sessionFor(view);
    return new SpineMarkup(this, session, view);
  }

  @Override
  public boolean accepts(EventObject event)
  {
    return event instanceof MarkupToolSelectionEvent;
  }
}
