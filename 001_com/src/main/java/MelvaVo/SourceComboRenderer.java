/*
 * Renders each combo entry as a label showing the matcher's name, or empty text for null, using
 * the list's selection colours. It copies the text into its own tooltip and into the combo's
 * tooltip.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.syrobex.viewer.datasource.DataSourceMatcher;

class SourceComboRenderer extends JLabel implements ListCellRenderer
{
   private JComboBox combo;

   public SourceComboRenderer(JComboBox combo)
   {
      this.combo = combo;
      setOpaque(true);
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus)
   {
      // Any other non-null value, such as a plain string, throws instead of rendering.
      if (value instanceof DataSourceMatcher)
      {
         setText(((DataSourceMatcher)value).getName());
      }
      else if (value == null)
      {
         setText("");
      }
      else 
      {
         // Any other non-matcher entry throws.
         throw new IllegalArgumentException("Cannot render " + value + ", only accepts DataSourceFilter");
      }
      
      setToolTipText(getText());
      // The combo's tooltip is set on every call, so it ends up with the text of the last entry
      // rendered.
      combo.setToolTipText(getText());
      
      if (selected)
      {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
      }
      else
      {
         setBackground(list.getBackground());
         setForeground(list.getForeground());
      }
      return this;
   }
}
