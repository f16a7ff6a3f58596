/*
 * Wraps the theme color list in a scroll pane and turns its selection changes into itemSelected
 * calls to registered listeners. The constructor builds a model from the given map, installs the
 * swatch renderer and the selection listener, then selects the first row. setColorMap and
 * buildThemeColorMap pass straight through to that model, which converts between the map and the
 * sorted list of key and color pairs.
 */
package GuiUtilities.LookAndFeel.Theme;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ThemeEditorColorListPanel extends JPanel
{

   JList mList;
   private List mListeners = new ArrayList();

   public ThemeEditorColorListPanel(ThemeColorMap uiKeyToColorMap)
   {
      mList = new JList(new ThemeEditorColorListModel(uiKeyToColorMap));
      mList.setCellRenderer(new ColorUIKeyValuePairRenderer());

      mList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Ignores events while the selection is still adjusting, such as during a mouse drag,
            // so listeners hear only the final selection.
            if (e.getValueIsAdjusting()) {
               return;
            }
            if (e.getSource() == mList.getSelectionModel()) {
               ColorUIKeyValuePair selectedItem = getSelectedItem();
               // Null when the selection was cleared; that change is not passed on.
               if (selectedItem != null) {
                  fireItemSelected(selectedItem);
               }
            }
         }
      });
      setLayout(new CardLayout());
      add(new JScrollPane(mList), "colorList");
      // Listeners can only be added after construction, so this first selection reaches none of
      // them; on an empty model the call selects nothing.
      mList.setSelectedIndex(0);
   }

   /**
    * Rebuilding the model keeps the selected index but not the selected key, so the selected index
    * may now point to a different key; a selected index past the new end is cleared.
    */
   public void setColorMap(ThemeColorMap uiKeyToColorMap)
   {
      final ThemeEditorColorListModel listModel = (ThemeEditorColorListModel) mList.getModel();
      listModel.setColorMap(uiKeyToColorMap);
   }

   public ThemeColorMap buildThemeColorMap()
   {
      final ThemeEditorColorListModel listModel = (ThemeEditorColorListModel) mList.getModel();
      return listModel.buildThemeColorMap();
   }

   public void addColorSelectionListener(ColorListSelectionListener listener)
   {
      mListeners.add(listener);
   }

   final void fireItemSelected(ColorUIKeyValuePair item)
   {
      // take a copy of the list to avoid concurrency exceptions
      List listeners = new ArrayList(mListeners);
      final Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
         ColorListSelectionListener listener = (ColorListSelectionListener) iterator.next();
         listener.itemSelected(item);
      }
   }

   public ColorUIKeyValuePair getSelectedItem()
   {
      // Returns -1 when nothing is selected, which becomes null here.
      int index = mList.getSelectedIndex();
      if (index >= 0) {
         return (ColorUIKeyValuePair) mList.getModel().getElementAt(index);
      }
      return null;
   }
}
