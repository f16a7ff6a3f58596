package com.syrobex.lib.guiutilities.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This class can be used to add a checkbox to a table header.  Plug this custom
 * table cell renderer into the column that you want to show the checkbox, and
 * it will display a header checkbox with the specified label next to it.  Toggling
 * the header checkbox will check/uncheck all checkbox cells in that column (via callback).
 * Conversely, when a checkbox cell value changes, the header checkbox is updated
 * to reflect whether all checkbox cells in the column are checked.
 */
public class SelectAllCheckBoxHeader implements TableCellRenderer {
   
   public static interface CheckboxValueChangedListener {
      void checkboxValueChanged();
   }
   
   /**
    *  A callback through which clients will be notified to update the checkboxes
    *  for the header-dependent column.
    */
   public static interface SelectAllCheckboxHeaderCallback {
      /**
       * Registers a listener that the client notifies whenever a checkbox value in the column changes
       */
      void addCheckboxValueChangedListener(SelectAllCheckBoxHeader.CheckboxValueChangedListener listener);
      
      void setAllCheckboxSelected(boolean selected);
      
      boolean areAllCheckboxSelected();
   }
   
   final GenericTableColumn mCheckBoxColumnIdentifier;
   private final JPanel mPanel;
   final JCheckBox mCheckBox;
   private final JLabel mLabel;
   final SelectAllCheckboxHeaderCallback mCallback;

   private final ItemListener mHeaderCheckboxItemListener;
   
   private JTableHeader mTableHeader;
   private boolean mIsInitialized = false;
   
   /**
    * Constructor
    * @param header                    The header string to use (will appear next to checkbox)
    * @param checkBoxColumnIdentifier  The column identifier of the column that this header row will appear above
    * @param callback                  The callback to be notified when the checkboxes in the dependent column need to be updated.
    */
   public SelectAllCheckBoxHeader(String header, GenericTableColumn checkBoxColumnIdentifier, SelectAllCheckboxHeaderCallback callback) {
      mCheckBoxColumnIdentifier = checkBoxColumnIdentifier;
      mCallback = callback;
      mPanel = new JPanel();
      mCheckBox = new JCheckBox();
      mLabel = new JLabel(header);

      mHeaderCheckboxItemListener = createHeaderCheckboxListener();      
      mCheckBox.addItemListener(mHeaderCheckboxItemListener);

      mCallback.addCheckboxValueChangedListener(createCheckboxValueChangedListener());
   }
   
   private CheckboxValueChangedListener createCheckboxValueChangedListener() {
      return new CheckboxValueChangedListener() {
         public void checkboxValueChanged() {
            // This keeps the header in step with the cells without notifying listeners. For
            // example, unchecking one of five cells clears the header but leaves the other four
            // checked.
            if (mCallback.areAllCheckboxSelected()) {
               setHeaderCheckboxSelected(true, false);
            }
            else {
               setHeaderCheckboxSelected(false, false);
            }
         }
      };
   }
   
   private ItemListener createHeaderCheckboxListener() { 
      return new ItemListener() { 
         public void itemStateChanged(ItemEvent evt) { 
            boolean selected = (evt.getStateChange() == ItemEvent.SELECTED) ? true : false;
            mCallback.setAllCheckboxSelected(selected);
         } 
      }; 
   }
   
   /**
    * When needToNotifyListeners is false, the item listener is detached around the change.
    * Otherwise the callback would push this state back to every cell, which would undo a partial
    * selection.
    */
   public void setHeaderCheckboxSelected(boolean selected, boolean needToNotifyListeners) {
      if (!needToNotifyListeners) {
         mCheckBox.removeItemListener(mHeaderCheckboxItemListener);
      }
      // The state is set on the button model directly, and the header is repainted, because this
      // panel is only ever drawn as a renderer and is never a live child component.
      mCheckBox.getModel().setSelected(selected);
      
      if (mTableHeader != null) {
         mTableHeader.repaint();
      }

      // Re-attached only if it was removed above, so the listener is never registered twice.
      if (!needToNotifyListeners) {
         mCheckBox.addItemListener(mHeaderCheckboxItemListener);       
      }
   }
   
   /**
    * Runs once, on the first render, because the table header is not reachable before then. A
    * second call throws so that the mouse listener is not added twice.
    */
   private void initHeader(JTableHeader tableHeader) { 
      if (mIsInitialized) {
         throw new IllegalStateException("Header already initialized!");
      }
      mTableHeader = tableHeader;
      mLabel.setFont(mTableHeader.getFont());
      mLabel.setForeground(mTableHeader.getForeground());
      
      // The renderer panel never receives events, so clicks on the real header are caught here and
      // turned into toggles.
      mTableHeader.addMouseListener(createMouseListener());
      
      mPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      mPanel.setBackground(mTableHeader.getBackground());
      mPanel.add(mCheckBox);
      mPanel.add(mLabel);

      mIsInitialized = true;
   } 
   
   private MouseListener createMouseListener() {
      return new MouseAdapter() { 
         public void mouseClicked(MouseEvent e) { 
            if (!(e.getSource() instanceof JTableHeader)) {
               return;
            }
            
            GenericTable table = (GenericTable)((JTableHeader)e.getSource()).getTable(); 
            TableColumnModel columnModel = table.getColumnModel(); 
            int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
            
            // -1 means the click landed past the last column.
            if (viewColumn == -1) {
               return;
            }
            
            // The click position gives a view index. It is converted to a model index because the
            // column may have been moved or hidden.
            int column = table.convertColumnIndexToModel(viewColumn); 
            
            if (column != table.getModel().getColumnIndex(mCheckBoxColumnIdentifier)) {
               return;
            }
            
            if(e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e)) { 
               // This notifies listeners, so the callback sets every cell in the column to the new
               // state.
               setHeaderCheckboxSelected(!SelectAllCheckBoxHeader.this.mCheckBox.getModel().isSelected(), true);         
            } 
         } 
      };  
   }
   
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      GenericTable genericTable= (GenericTable)table;
      column = genericTable.convertColumnIndexToModel(column);
      
      // For any other column, null is returned, so this renderer only draws the checkbox column.
      if (genericTable.getModel().getColumnIndex(mCheckBoxColumnIdentifier) != column) {
         return null;
      }
      
      if (!mIsInitialized) {
         initHeader(table.getTableHeader());
      }

      return mPanel;
   } 
   
}
