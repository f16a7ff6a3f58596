/*
 * Relays a node's selection change to the model, passing the node's data source and the new
 * Boolean value on to the model's selection listeners.
 */
package MelvaVo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CheckChangeListener implements PropertyChangeListener
{
   final SourceListModel owner;
   
   CheckChangeListener(SourceListModel owner)
   {
      this.owner = owner;
   }
   
   public void propertyChange(PropertyChangeEvent evt)
   {
      DataSourceNode element = (DataSourceNode)evt.getSource();
      owner.fireSelectionChanged(element.getDataSource(), ((Boolean)evt.getNewValue()).booleanValue());
   }
}
