/*
 * Keeps a list of annotation items for one image view, tells each item when it joins or leaves the
 * view's main frame, and paints them all in one pass. addAll notifies each item with
 * onWindowOpened as it is stored. detachAll notifies every item with onWindowClosed and then
 * clears the list. paint clears the dirty flag, and collectBounds sets it again when it finds a
 * visible item. Each item must be both a ViewerWindowListener and a DisplayRegion, because
 * different methods cast it to each type.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointInteractor;
import Viewer.Imaging.SliceDisplay.DisplayRegion;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.Lists;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Maintains a list of annotation items between image viewer refreshes
 */
public class AnnotationManager
{

  /**
   * Kept in insertion order, and paint draws in that order, so later items are drawn over earlier
   * ones.
   */
  private List items;
  private ImageView imageView;
  /**
   * Starts true so a new manager reports that it needs painting; only paint sets it to false.
   */
  private boolean dirty;

  public AnnotationManager(ImageView imageView_)
  {
    imageView = imageView_;
    items = Lists.newArrayList();
    dirty = true;
  }

  public boolean getDirty() { return dirty; }

  /**
   * Every item gets the same main frame, fetched once before the loop, and the list is emptied
   * afterwards, so a later addAll starts with no items.
   */
  public void detachAll()
  {
    BaseViewerFrame frame = imageView.getContext().getMainFrame();
    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      ViewerWindowListener item = (ViewerWindowListener) iterator.next();
      item.onWindowClosed(frame);
    }

    items.clear();
  }

  /**
   * Each element goes through add, so items are stored and notified in list order; an element that
   * is not a ViewerWindowListener throws ClassCastException partway, and the items before it stay
   * added.
   */
  public void addAll(List annotations)
  {
    for (Iterator iterator = annotations.iterator(); iterator.hasNext();)
    {
      ViewerWindowListener item = (ViewerWindowListener) iterator.next();
      add(item);
    }
  }

  private void add(ViewerWindowListener item)
  {
    // The item is stored before onWindowOpened runs, so it stays in the list even if that callback
    // throws.
    items.add(item);
    item.onWindowOpened(imageView.getContext().getMainFrame());
  }

  /**
   * Gives up to two rectangles per visible item, the region's getBounds and the one measured with
   * the view's Graphics, skipping nulls and skipping the second when it equals the first; two
   * visible items, one with equal rectangles and one with different ones, give three entries.
   */
  public List collectBounds()
  {
    SliceDisplayContext display = getSliceDisplay();
    List bounds = Lists.newArrayList();

    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      DisplayRegion item = (DisplayRegion) iterator.next();

      if (!item.isVisible()) continue;
      // Any visible item sets the flag, so a bounds pass with no paint after it leaves getDirty
      // true.
      dirty = true;

      Rectangle itemBounds = item.getBounds(display);
      if (itemBounds != null)
      {
        bounds.add(itemBounds);
      }
      Rectangle ownBounds = item.bounds((Graphics2D) imageView.getGraphics(), display);
      if (ownBounds != null && !ownBounds.equals(itemBounds))
      {
        bounds.add(ownBounds);
      }
    }

    return bounds;
  }

  private SliceDisplayContext getSliceDisplay()
  {
    return imageView.getSliceDisplay().getDisplayContext();
  }

  public void paint(Graphics2D g)
  {
    // Cleared before drawing, so the flag is false after paint even when the list is empty.
    dirty = false;
    SliceDisplayContext display = getSliceDisplay();
    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      DisplayRegion item = (DisplayRegion) iterator.next();
      item.paint(g, display);
    }
  }

  /**
   * Returns only the ControlPointInteractor items, in list order, and an empty list when there are
   * none.
   */
  public List getMeasurements()
  {
    List result = Lists.newArrayList();
    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      ViewerWindowListener item = (ViewerWindowListener) iterator.next();
      if (item instanceof ControlPointInteractor) { result.add((ControlPointInteractor) item); }
    }
    return result;
  }

  /**
   * Matching uses Class.isInstance, so subclasses and implementers of type match too; a null type
   * throws NullPointerException.
   */
  public List getItemsOfType(Class type)
  {
    List result = Lists.newArrayList();
    for (Iterator iterator = items.iterator(); iterator.hasNext();)
    {
      ViewerWindowListener item = (ViewerWindowListener) iterator.next();
      if (type.isInstance(item)) { result.add(item); }
    }
    return result;
  }

}
