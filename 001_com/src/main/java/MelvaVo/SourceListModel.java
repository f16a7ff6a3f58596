/*
 * Single-column table model holding a flat list of rows: a DataSourceNode for each data source,
 * plus a SourceTableItem sub-row inserted under a node that has series when it is selected. Rows
 * are sorted after each data source is added, and each node's SELECTED property is wired to
 * listeners that expand or collapse its sub-row and relay the change to registered
 * BorderStateListeners. Animated inserts and removals go through RowAnimator, and each new one
 * first finishes the previous one. The item list is guarded by the model's monitor, and most
 * readers work on an array copy.
 */
package MelvaVo;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.DataSourcePriorityComparator;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.export.dicomdir.DicomDirSourceFactory;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

public class SourceListModel extends AbstractTableModel
{
   /**
    * Source types in the order handed to the priority comparator that sortItems uses.
    */
   private static final DataSourceType[] sourceTypes = 
   { 
      DataSourceManager.LOCAL_DATABASE, 
      IntelePacsDataSourceProvider.PROVIDER, 
      DicomSearchFactory.dicomSourceType, 
      DicomDirSourceFactory.DICOMDIR_SOURCE_TYPE 
   };
   
   private List items;
   private DataSourcePriorityComparator comparator;
   /**
    * The last animation started; insertAnimated and removeAnimated finish it before changing rows,
    * so its callback never runs after the rows have moved.
    */
   private RowAnimator activeAnimation;
   
   /**
    * Package-visible so the animation helpers can reach the table.
    */
   DataSourceTable table;
   /**
    * BorderStateListeners notified on selection changes; addListener skips duplicates.
    */
   private List listeners = new ArrayList();
   private PropertyChangeListener expandListener = new ExpandChangeListener(this);
   private PropertyChangeListener checkListener = new CheckChangeListener(this);
   
   public SourceListModel(DataSourceTable table, List sources)
   {
      this.table = table;
      items = new ArrayList();
      comparator = new DataSourcePriorityComparator(sourceTypes);
      setDataSources(sources);
   }
   
   public boolean isCellEditable(int row, int col)
   {
      if (getValueAt(row, col) instanceof EditableCell)
      {
         return ((EditableCell)getValueAt(row, col)).isEditable();
      }
      return false;
   }
   
   public String getColumnName(int column)
   {
      return "";
   }

   public int getColumnCount()
   {
      return 1;
   }

   public synchronized int getRowCount()
   {
      return items.size();
   }

   public synchronized Object getValueAt(int row, int col)
   {
      // JTable.rowAtPoint gives -1 for a point outside any row, and the mouse listener passes that
      // here, so returning null avoids an index error.
      if ((row == -1) || (col == -1))
      {
         return null;
      }
      return items.get(row);
   }
   
   public List getDataSources()
   {
      List sources = new ArrayList();
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if (sourceItems[i] instanceof DataSourceNode)
         {
            sources.add(((DataSourceNode)sourceItems[i]).getDataSource());
         }
      }
      return sources;
   }
   
   /** Sorts elements according to sourceType. */
   public void sortItems()
   {
      synchronized (this)
      {
         Collections.sort(items, comparator);
      }
      notifyChanged();
   }
   
   public void notifyChanged()
   {
      fireTableDataChanged();
   }
   
   public synchronized Object[] getItemArray()
   {
      // Copies the list under the lock, so callers can loop over the copy without holding the lock
      // while other threads change the list.
      return items.toArray(new Object[items.size()]);
   }
   
   public int indexOfDataSource(DataSource toFind)
   {
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if ((sourceItems[i] instanceof DataSourceNode) &&
             (((DataSourceNode)sourceItems[i]).getDataSource().equals(toFind)))
         {
            return i;
         }
      }
      return -1;
   }
   public int indexOf(Object obj)
   {
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if (sourceItems[i].equals(obj))
         {
            return i;
         }
      }
      return -1;
   }
   
   public void addListener(BorderStateListener listener)
   {
      if (! listeners.contains(listener))
      {
         this.listeners.add(listener);
      }
   }
   
   public void addDataSource(DataSource source)
   {
      DataSourceNode node = new DataSourceNode(source);
      // Appends at the end and then re-sorts, so the node's final row depends on the comparator
      // rather than on call order.
      insertItem(node, getRowCount());
      if (node.hasSeries())
      {
         // Only nodes with series get the expand listener, since only they have a sub-row to show.
         node.addWeakPropertyListener("SELECTED", expandListener);
      }
      // Every node gets the check listener, so any selection change reaches the
      // BorderStateListeners.
      node.addWeakPropertyListener("SELECTED", checkListener);
      sortItems();
   }
   
   /**
    * The sources list specifies which elements should be displayed.  The
    * selection state is preserved.
    */
   public void setDataSources(List sources)
   {
      synchronized (this)
      {
         // Records the checked sources before the list is replaced so their new nodes can be
         // checked again by data source equality. Example: with A and B checked and a new list of
         // A and C, only A's new node is checked again.
         List selected = getCheckedDataSources();
         // A fresh list drops every old row, sub-rows included.
         items = new ArrayList();
         for (Iterator it = sources.iterator(); it.hasNext();)
         {
            Object item = it.next();
            if (!(item instanceof DataSource))
            {
               throw new IllegalArgumentException("Only accepts DataSource objects, received " + item);
            }
            addDataSource((DataSource)item);
         }
         for (Iterator it = selected.iterator(); it.hasNext();)
         {
            DataSource source = (DataSource)it.next();
            DataSourceNode element = findItem(source);
            if (element != null)
            {
               element.setSelected(true);
            }
         }
      }
   }
   
   public List getCheckedDataSources()
   {
      List sources = new ArrayList();
      List items = getCheckedItems();
      for (Iterator it = items.iterator(); it.hasNext();)
      {
         DataSourceNode node = (DataSourceNode)it.next();
         sources.add(node.getDataSource());
      }
      return sources;
   }

   public List getCheckedItems()
   {
      List items = new ArrayList();
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if (sourceItems[i] instanceof DataSourceNode)
         {
            DataSourceNode element = (DataSourceNode)sourceItems[i];
            if (element.isSelected())
            {
               items.add(element);
            }
         }
      }
      return items;
   }
   
   public List getAllItems()
   {
      List items = new ArrayList();
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if (sourceItems[i] instanceof DataSourceNode)
         {
            items.add((DataSourceNode)sourceItems[i]);
         }
      }
      return items;
   }
   
   void insertItem(Object toInsert, int index)
   {
      synchronized (this)
      {
         // The index may equal the current size to append; a larger index makes ArrayList.add
         // throw.
         items.add(index, toInsert);
      }
      notifyChanged();
   }
   
   void removeItem(int index)
   {
      synchronized (this)
      {
         items.remove(index);
      }
      notifyChanged();
   }
   
   DataSourceNode findItem(DataSource source)
   {
      Object[] sourceItems = getItemArray();
      for (int i = 0; i < sourceItems.length; i++)
      {
         if (sourceItems[i] instanceof DataSourceNode)
         {
            DataSourceNode element = (DataSourceNode)sourceItems[i];
            if (element.getDataSource().equals(source))
            {
               return element;
            }
         }
      }
      return null;
   }
   
   final void insertAnimated(SourceTableItem toInsert, int index, boolean animate)
   {
      if (activeAnimation != null)
      {
         // Ending the running animation first lets its callback, a pending removal or a size
         // update, run before the rows shift.
         activeAnimation.finish();
      }
      insertItem(toInsert, index);
      // When the table is not showing, the row is inserted with no animation and
      // CheckedListNotifier is not run.
      if (animate && table.isShowing())
      {
         activeAnimation = new RowAnimator(AnimationType.SHOW, toInsert, table, new CheckedListNotifier(this));
         activeAnimation.start();
      }
   }
   
   void removeAnimated(SourceTableItem toRemove, boolean animate)
   {
      if (activeAnimation != null)
      {
         activeAnimation.finish();
      }
      // Removal waits for the callback so the row stays in the model while it shrinks; without
      // animation it is removed at once.
      Runnable notifyRemoved = new RemoveItemTask(this, toRemove);
      if (animate && table.isShowing())
      {
         activeAnimation = new RowAnimator(AnimationType.HIDE, toRemove, table, notifyRemoved);
         activeAnimation.start();
      }
      else 
      {
         notifyRemoved.run();
      }
   }

   void fireSelectionChanged(DataSource source, boolean wasSelected)
   {
      // Loops over a copy of the listener list, so a listener may register others during
      // notification without disturbing the loop.
      BorderStateListener[] listenersArray = (BorderStateListener[])listeners.toArray(new BorderStateListener[listeners.size()]);
      for (int i = 0; i < listenersArray.length; i++)
      {
         // wasSelected carries the node's new SELECTED value, so true means the source has just
         // been selected.
         if (wasSelected)
         {
            listenersArray[i].onSourceSelected(source);
         }
         else 
         {
            listenersArray[i].onSourceDeselected(source);
         }
      }
   }
}
