/*
 * Table row object for a node's sub-row. It supplies the shared combo cell editor, reports itself
 * as always editable, and renders through one panel that every instance shares and reloads from
 * itself on each call. refreshComponents reapplies the look and feel to the shared renderer, the
 * shared editor and the node renderers.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceOwner;

public class SourceTableItem implements EditableCell, DataSourceOwner, TableCellRenderer
{
   /**
    * Static, so all rows share one renderer and one editor; each render call must reload the panel
    * from its own item before returning it.
    */
   private static SourceEditorPanel renderer = new SourceEditorPanel();
   private static SourceCellEditor editor = new SourceCellEditor(); 
   
   private DataSourceNode checkItem;
   
   public SourceTableItem(DataSourceNode item)
   {
      this.checkItem = item;
   }
   
   public DataSourceNode getCheckItem()
   {
      return this.checkItem;
   }
   
   public TableCellEditor getCellEditor()
   {
      return editor;
   }

   public boolean isEditable()
   {
      return true;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      renderer.setItem(this);
      return renderer;
   }

   /**
    * @see com.syrobex.viewer.datasource.DataSourceOwner#getDataSource()
    */
   public DataSource getDataSource()
   {
      return getCheckItem().getDataSource();
   }
   
   public static void refreshComponents()
   {
      SwingUtilities.updateComponentTreeUI(renderer);
      editor.refreshUI();
      DataSourceNode.updateRendererTree();
   }
}
