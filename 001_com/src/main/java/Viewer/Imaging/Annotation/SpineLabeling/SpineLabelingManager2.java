/*
 * Coordinates spine labeling for one frame of reference. It holds the current order and scheme,
 * picks the next label when one is placed, and pushes label changes to per-view annotation
 * controllers in a map kept by subclasses. Subclasses supply the label store, the controller map,
 * the event listener and position storage. initialize must run after construction: it registers
 * frame listeners, seeds the order tracker from the last stored label and refreshes every view.
 * The scheme and label are saved to session preferences only when exactly one label exists, and
 * order changes reach the callback.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.StringEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SpineLabelingManager2
{
  final BaseViewerFrame mainFrame;
  
  private final FrameOfReference frameOfReference;
  private final OwnerCheckListener markupListener;
  private final LabelPopupHandler schemeHandler;
  private final LabelOrderTracker labelingHandler;
  private final LabelingCallback callback;
  
  /**
   * AUTO means the direction is still undecided; resolveLabel then takes the order returned by
   * labelingHandler.determineOrder.
   */
  private LabelingOrder labelingOrder;
  private SpineLabelingScheme labelingScheme;

  public SpineLabelingManager2(BaseViewerFrame mainFrame, FrameOfReference frameOfReference, LabelingCallback callback, 
      LabelingOrder order, SpineLabelingScheme scheme)
  {
    this.frameOfReference = frameOfReference;
    this.mainFrame = mainFrame;
    this.callback = callback;
    this.labelingOrder = order;
    this.labelingScheme = scheme;

    this.markupListener = new OwnerCheckListener(this);
    this.schemeHandler = new ComboLabelPopupHandler(this);
    // These helpers receive this while it is still being constructed, before any subclass fields
    // are set.
    this.labelingHandler = new LabelOrderTracker(this);
  }
  
  protected void initialize()
  {
    registerListeners();

    // With stored labels, the last label and its position seed the tracker; the order
    // determineOrder returns is not assigned here.
    if (getLabelModel().getLabelCount() > 0)
    {
      SpineLabel lastLabel = getLabelModel().getLastLabel();
      labelingHandler.determineOrder(lastLabel, getLabelModel().getPosition(lastLabel));
    }
    
    updateAllViews();
  }
  
  protected BaseViewerFrame getMainFrame()
  {
    return mainFrame;
  }
  
  protected LabelingCallback getCallback()
  {
    return callback;
  }
  
  public FrameOfReference getFrameOfReference()
  {
    return frameOfReference;
  }
  
  public SpineLabelingScheme getLabelingScheme()
  {
    return labelingScheme;
  }
  
  /**
   * The steps run in order: resolve the label (which may fix the order), store its position,
   * annotate it in every view, persist it, and notify the callback once two or more labels exist.
   */
  public void placeLabel(Coordinate4D c)
  {
    SpineLabel label = resolveLabel(c);
    // No label is available, for example when every next label is already placed, or when the
    // order is still AUTO with two labels stored; the placement is dropped.
    if (label == SpineLabelingScheme.unknownLabel)
      return;
    
    setLabelPosition(label, c);

    for (SpineAnnotationBase view: (Collection<SpineAnnotationBase>)getAnnotationControllers().values())
      view.addAnnotation(label);

    persistLabel(label);
    
    if (getLabelModel().getLabelCount() > 1)
      getCallback().onLabelsChanged();
  }
  
  protected abstract void setLabelPosition(SpineLabel label, Coordinate4D c);
  
  public abstract LabelStore getLabelModel();

  public void setLabelingOrder(LabelingOrder order)
  {
    labelingOrder = order;
    // Switching to AUTO clears the tracker so later placements infer the direction anew.
    if (labelingOrder == LabelingOrder.AUTO)
      labelingHandler.reset();
  }

  protected void applyOrder()
  {
    callback.onOrderChanged(labelingOrder);
  }

  public LabelPopupHandler getSchemeHandler()
  {
    return schemeHandler;
  }
  
  public abstract SpineLabelListener getController();
  
  public SpineLabelingScheme getSelectedScheme()
  {
    return labelingScheme;
  }
  
  public void setLabelingScheme(SpineLabelingScheme scheme)
  {
    if (scheme == labelingScheme)
      return;
  
    ImmutableList oldLabels = getLabelModel().getLabels();
    // Result entries are matched to oldLabels by index, so convertLabels must return a list
    // aligned with oldLabels and no longer than it.
    ImmutableList newLabels = SpineLabelingScheme.convertLabels(oldLabels, labelingScheme, scheme);
    for (int i = 0; i < newLabels.size(); ++i)
    {
      // A label with no counterpart in the new scheme goes through the controller's change
      // handler; the others are renamed in place by moveLabel.
      if ((SpineLabel) newLabels.get(i) == SpineLabelingScheme.unknownLabel)
        getController().onLabelChanged((SpineLabel)oldLabels.get(i));
      else
        moveLabel((SpineLabel)newLabels.get(i), (SpineLabel)oldLabels.get(i));
    }
    
    // Assigned only after the loop, so the persistLabel calls inside moveLabel still write the old
    // scheme name; the call below writes the new one if exactly one label exists.
    labelingScheme = scheme;
    persistLabel(newLabels.isEmpty() ? null : (SpineLabel)newLabels.get(0));
  }

  /**
   * In AUTO order, the first candidate and the click position go to the tracker. If it settles on
   * a direction, the label is chosen again under that order, the order is reported and the tracker
   * is cleared. If no label fits that order, the order reverts to AUTO and unknownLabel is
   * returned.
   */
  protected SpineLabel resolveLabel(Coordinate4D c)
  {
    SpineLabel newLabel = chooseLabel();
    if (newLabel == SpineLabelingScheme.unknownLabel)
      return newLabel;

    if (labelingOrder == LabelingOrder.AUTO)
    {
      labelingOrder = labelingHandler.determineOrder(newLabel, c);
      if (labelingOrder != LabelingOrder.AUTO)
      {
        newLabel = chooseLabel();
        if (newLabel == SpineLabelingScheme.unknownLabel)
        {
          labelingOrder = LabelingOrder.AUTO;
          return newLabel;
        }
        
        applyOrder();
        
        labelingHandler.reset();
      }
    }

    return newLabel;
  }

  private SpineLabel chooseLabel()
  {
    // With an empty store, the preferred first label is used only when the saved scheme name
    // resolves to the current scheme and that scheme contains the saved label name.
    if (getLabelModel().isEmpty())
    {
      String schemeName = mainFrame.getSession().getPreferences().getSpineLabelingScheme();
      String labelName = mainFrame.getSession().getPreferences().getFirstSpineLabel();
      if (labelingScheme == SpineLabelingScheme.schemeFromName(schemeName) && labelingScheme.containsName(labelName))
        return labelingScheme.parseLabel(labelName);
    }
    
    ImmutableList currentLabels = getLabelModel().getLabels();
    // With two or more labels and the order still AUTO, no label is offered.
    if (currentLabels.size() > 1 && labelingOrder == LabelingOrder.AUTO)
      return SpineLabelingScheme.unknownLabel;
    
    // Skip labels that are already placed
    SpineLabel label;
    // Example: if the last label is L1 and nextLabel yields L2, which is already placed, then L3,
    // the loop returns L3. It stops at unknownLabel when the scheme runs out.
    for (label = labelingScheme.nextLabel(getLabelModel().getLastLabel(), labelingOrder);
        label != SpineLabelingScheme.unknownLabel && currentLabels.contains(label);
        label = labelingScheme.nextLabel(label, labelingOrder));
    
    return label;
  }

  protected void persistLabel(SpineLabel label)
  {
    // Only a lone label is saved, as a scheme name and label name pair via setSpineLabeling.
    if (getLabelModel().getLabelCount() == 1 && label != null)
      mainFrame.getSession().getPreferences().setSpineLabeling(labelingScheme.getName(), label.getName());
  }
  
  /**
   * Example: with stored labels {A, B} and label A, availability is computed against {B}, and A is
   * then removed from the result.
   */
  ImmutableList getOtherLabels(SpineLabel label)
  {
    Set labels = Sets.newHashSet(getLabelModel().getLabels());
    labels.remove(label);
  
    List available = Lists.newArrayList(labelingScheme.getAvailableLabels(ImmutableSet.copyOf(labels)));
    available.remove(label);

    return ImmutableList.copyOf(available);
  }

  final void updateAllViews()
  {
    if (mainFrame.getViewingArea() == null)
      return;

    for (SeriesView view : (List<SeriesView>)mainFrame.getViewingArea().getSeriesViews())
    {
      if (view != null)
        updateView(view);
    }
  }

  public void updateView(SeriesView view)
  {
    ImageDataset dataset = view.getDisplayedDataset().getDataset();
    // Disposed or empty datasets and disposed views lose their controller entry and are skipped.
    if (dataset.isDisposed() || dataset.getImageIds().size() < 1 || view.isDisposed())
    {
      getAnnotationControllers().remove(view);
      return;
    }
    
    // Frames of reference are compared by identity; a view on a different frame loses its
    // controller entry.
    FrameOfReference viewFOR = dataset.getImageParameters(dataset.getImageId3()).getFrameOfReference();
    if (frameOfReference != viewFOR)
    {
      getAnnotationControllers().remove(view);
      return;
    }

    refreshAnnotations(view);
  }
  
  private void refreshAnnotations(SeriesView view)
  {
    SpineAnnotationBase controller = (SpineAnnotationBase)getAnnotationControllers().get(view);
    // A new controller is created here, but this method does not add it to the map.
    if (controller == null)
      controller = createAnnotationController(view);

    controller.refresh();
  }
  
  protected abstract SpineAnnotationBase createAnnotationController(SeriesView view);

  public void moveLabel(SpineLabel newLabel, SpineLabel oldLabel)
  {
    // The store is updated first. In AUTO order the tracker's last label is swapped too, so later
    // inference starts from the renamed label.
    getLabelModel().replaceLabel(newLabel, oldLabel);

    if (labelingOrder == LabelingOrder.AUTO)
      labelingHandler.replaceLastLabel(newLabel, oldLabel);

    for (SpineAnnotationBase controller : (Collection<SpineAnnotationBase>)getAnnotationControllers().values())
      controller.updateAnnotation(newLabel, oldLabel);
    
    persistLabel(newLabel);
  }

  protected void registerListeners()
  {
    mainFrame.addEventListener(StringEvent.class, markupListener);
    mainFrame.addEventListener(GridIndexEvent.class, markupListener);
  }
  
  public void dispose()
  {
    // Unregisters both frame event listeners before handing each stored label to the controller's
    // change handler.
    mainFrame.removeEventListener(StringEvent.class, markupListener);
    mainFrame.removeEventListener(GridIndexEvent.class, markupListener);
    
    // getLabels returns an ImmutableList, so removals made during the loop do not disturb the
    // iteration.
    for (SpineLabel label : (List<SpineLabel>)getLabelModel().getLabels())
      getController().onLabelChanged(label);

    getAnnotationControllers().clear();
  }
  
  public boolean isEnabled()
  {
    return mainFrame.getStackingSession().isSpineLabelingEnabled();
  }

  public void setEnabled(boolean state)
  {
    // The flag is kept on the stacking session; a LabelingEvent is then fired on the session.
    mainFrame.getStackingSession().setSpineLabelingEnabled(state);
        
    saveSettings();
  }

  private void saveSettings()
  {
    mainFrame.getSession().fireEvent(new LabelingEvent(this));
  }
  
  public abstract void reloadLabels();

  protected abstract Map getAnnotationControllers();

  LabelOrderTracker getLabelingHandler()
  {
    return labelingHandler;
  }
  
  LabelingOrder getLabelingOrder()
  {
    return labelingOrder;
  }
}
