/*
 * Handles spine label events by updating the manager's label store and passing the change to every
 * annotation controller the manager holds. A label change removes that label and, if the removal
 * succeeded, asks each controller to relabel it. The labeling order may then be reset. A move
 * stores the new position and asks the controllers to remove that label's annotation.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collection;

public class SpineLabelingController implements SpineLabelListener
{
  private final SpineLabelingManager2 manager;

  public SpineLabelingController(SpineLabelingManager2 manager)
  {
    this.manager = manager;
  }
  
  protected SpineLabelingManager2 getManager()
  {
    return manager;
  }
  
  @Override
  public void onLabelChanged(SpineLabel label)
  {
    if (getLabelModel().removeLabel(label))
      notifyRelabeled(label);

    resetOrderIfNeeded();
  }
  
  private void notifyRelabeled(SpineLabel label)
  {
    for (SpineAnnotationBase annotation : (Collection<SpineAnnotationBase>)getControllers())
      annotation.relabelAnnotation(label);
  }

  protected Collection getControllers()
  {
    return manager.getAnnotationControllers().values();
  }
  
  private LabelStore getLabelModel()
  {
    return manager.getLabelModel();
  }
  
  private void resetOrderIfNeeded()
  {
    // The order is kept only when more than one label remains and a fixed order is set. Otherwise
    // it falls back to AUTO and re-derives the order from the last label's position, unless that
    // label is unknown. Either way the order is reported through applyOrder.
    if (getLabelModel().getLabelCount() > 1 && manager.getLabelingOrder() != LabelingOrder.AUTO)
      return;

    manager.setLabelingOrder(LabelingOrder.AUTO);

    SpineLabel lastLabel = getLabelModel().getLastLabel();
    if (lastLabel != SpineLabelingScheme.unknownLabel)
    {
      Coordinate4D spinePosition = getLabelModel().getPosition(lastLabel);
      manager.getLabelingHandler().determineOrder(lastLabel, spinePosition);
    }
    
    manager.applyOrder();
  }

  @Override
  public void onLabelMoved(SpineLabel label, Coordinate4D position)
  {
    getLabelModel().updatePosition(label, position);

    notifyRemoved(label);
  }

  protected void notifyRemoved(SpineLabel label)
  {
    for (SpineAnnotationBase annotation: (Collection<SpineAnnotationBase>)getControllers())
      annotation.removeAnnotation(label);
  }
}
