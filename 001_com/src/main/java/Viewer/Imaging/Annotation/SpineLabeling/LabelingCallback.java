/*
 * Receiver the labeling manager uses to report order and label changes.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

public interface LabelingCallback
{
  void onOrderChanged(LabelingOrder aLabelingOrder);
  void onLabelsChanged();
}
