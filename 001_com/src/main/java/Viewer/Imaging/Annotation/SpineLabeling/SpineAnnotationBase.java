/*
 * Base for per-view spine annotation controllers. Each public operation (refresh, add, update,
 * remove, relabel) first finds the current display slice or the annotation matching a label. It
 * then asks a subclass hook for a list of RepaintRegion objects and repaints each one through
 * applyAll. Subclasses own the annotation storage and the label source. findAnnotation casts every
 * stored annotation to SpineLabelTarget, so each one must implement it.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.FixedLayoutAnnotation;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;

import java.util.Iterator;
import java.util.List;

public abstract class SpineAnnotationBase
{
  private final SeriesView viewingArea;
  private final SpineLabelingManager2 manager;

  public SpineAnnotationBase(SeriesView viewingArea, SpineLabelingManager2 manager)
  {
    this.viewingArea = viewingArea;
    this.manager = manager;
  }
  
  protected SeriesView getViewingArea()
  {
    return viewingArea;
  }
  
  protected SpineLabelingManager2 getManager()
  {
    return manager;
  }
  
  public void refresh()
  {
    SliceViewport slice = getDisplaySlice();

    if (!hasDisplaySlice(slice))
      return;

    applyAll(createSliceAnnotations(slice));
  }

  protected abstract ImmutableList createSliceAnnotations(SliceViewport slice);

  protected List findSliceAnnotations(SliceViewport slice)
  {
    return RepaintRegion.regionsOf(slice.getMeasurementTool().getActiveTool(), getViewingArea());
  }

  protected SliceViewport getDisplaySlice()
  {
    // Returns null once the viewing area is disposed; otherwise it takes the slice display of the
    // first image view.
    return (!getViewingArea().isDisposed() ? getViewingArea().getImageView(0).getSliceDisplay() : null);
  }

  /**
   * A slice without an image plane counts as absent, so refresh and addAnnotation do nothing for
   * it.
   */
  protected static boolean hasDisplaySlice(SliceViewport slice)
  {
    return (slice != null && slice.getImagePlane() != null);
  }

  protected List findAnnotations(FixedLayoutAnnotation annotation)
  {
    return RepaintRegion.regionsOf(annotation, getViewingArea());
  }

  protected void applyAll(List list)
  {
    // The list must hold only RepaintRegion objects; the unchecked cast fails during iteration
    // otherwise.
    for (RepaintRegion region : (List<RepaintRegion>)list)
      region.repaint();
  }
  
  /**
   * Linear search that returns the first annotation whose label equals the given one, or null when
   * none matches.
   */
  protected FixedLayoutAnnotation findAnnotation(SpineLabel label)
  {
    for (FixedLayoutAnnotation annotation : (List<FixedLayoutAnnotation>)getAnnotations())
    {
      if (label.equals(((SpineLabelTarget)annotation).getLabel()))
        return annotation;
    }
    
    return null;  
  }
  
  protected boolean hasAnnotations()
  {
    return (getAnnotations().size() > 0);
  }
  
  /**
   * Works as a toggle. With no annotations it builds one per stored label, in store order, and
   * returns their regions. Otherwise it clears them all and returns an empty list, so applyAll
   * repaints nothing.
   */
  protected ImmutableList buildAnnotations(SliceViewport slice)
  {
    if (!hasAnnotations())
    {
      List list = Lists.newArrayList();
      for (Iterator it = getSpines().getLabels().iterator(); it.hasNext();)
      {
        SpineLabel spineLabel = (SpineLabel)it.next();
        list.add(createAnnotation(spineLabel, slice));
      }
      return RepaintRegion.regionsForAll(list, getViewingArea());
    }
    
    clearAnnotations();
    return ImmutableList.of();
  }

  protected abstract LabelStore getSpines();
  
  public void addAnnotation(SpineLabel label)
  {
    SliceViewport slice = getDisplaySlice();
    if (!hasDisplaySlice(slice))
    {
      // Without a usable slice the label is only logged and gets no annotation in this view.
      DebugManager.getDefault().printWarning("Cannot add new spine annotation: " + label + ", Unable to obtain a display slice");
      return;
    }
    
    applyAll(createAnnotations(label, slice));
  }

  protected abstract ImmutableList createAnnotations(SpineLabel label, SliceViewport slice);
  
  protected abstract ImmutableList getAnnotations();

  protected abstract void clearAnnotations();

  protected abstract FixedLayoutAnnotation createAnnotation(SpineLabel label, SliceViewport slice);

  public void updateAnnotation(SpineLabel newLabel, SpineLabel oldLabel)
  {
    // Looks up by the old label because the annotation still carries it; labels with no annotation
    // are ignored.
    FixedLayoutAnnotation annotation = findAnnotation(oldLabel);
    if (annotation == null)
      return;

    applyAll(createUpdates(newLabel, annotation));
  }
  
  protected abstract ImmutableList createUpdates(SpineLabel newLabel, FixedLayoutAnnotation annotation);

  public void removeAnnotation(SpineLabel label)
  {
    FixedLayoutAnnotation annotation = findAnnotation(label);
    if (annotation == null)
      return;

    applyAll(createRemovals(annotation, label));
  }
  
  protected abstract ImmutableList createRemovals(FixedLayoutAnnotation annotation, SpineLabel label);

  public void relabelAnnotation(SpineLabel label)
  {
    SliceViewport slice = getDisplaySlice();
    // Only a null slice stops this path; a slice without an image plane still proceeds to the
    // lookup.
    if (slice == null)
      return;

    FixedLayoutAnnotation annotation = findAnnotation(label);
    if (annotation == null)
      return;

    applyAll(createRelabels(annotation, slice));
  }

  protected abstract ImmutableList createRelabels(FixedLayoutAnnotation annotation, SliceViewport slice);
}
