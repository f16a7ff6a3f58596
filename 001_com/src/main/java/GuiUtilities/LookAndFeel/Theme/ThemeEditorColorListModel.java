package GuiUtilities.LookAndFeel.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.plaf.ColorUIResource;

/**
 * {@code ThemeEditorColorListModel} is the model for the list of theme color values in the Theme editor JList
 */
class ThemeEditorColorListModel extends AbstractListModel
{

   private List mColorUIKeyValuePairList = new ArrayList();


   /**
    * Creates a list model where the list items are the color values and ColorUIKey strings excluding the color value.
    *
    * @param uiKeyToColorMap       is the ColorUIResource map to be used to add the content of the list
    */
   public ThemeEditorColorListModel(ThemeColorMap uiKeyToColorMap)
   {
      super();
      setColorMap(uiKeyToColorMap);
   }


   public void setColorMap(ThemeColorMap uiKeyToColorMap)
   {
      int oldSize = mColorUIKeyValuePairList.size();
      mColorUIKeyValuePairList = createInitialList(uiKeyToColorMap);
      Collections.sort(mColorUIKeyValuePairList);
      // Rows past the new end are reported removed, so the list drops a selection that lay there.
      if (oldSize > mColorUIKeyValuePairList.size()) {
         fireIntervalRemoved(this, mColorUIKeyValuePairList.size(), oldSize - 1);
      }
      // Sorting in place keeps the list ordered by displayed text.
      fireContentsChanged(this, 0, mColorUIKeyValuePairList.size());
   }

   /**
    * Keys with a color come first and take their description from the template when it has one.
    * Template-only keys are added afterwards with a null color; because pairs are equal by key, a
    * key that already has a color keeps it.
    */
   private static List createInitialList(ThemeColorMap colorMap)
   {
      Set set = new HashSet();

      Map<String, String> keyToDescriptionMap = colorMap.getTemplateMap();

      Set<Map.Entry<ThemeColorMap.ThemeKey, ColorUIResource>> entrySet = colorMap.getAllColors().entrySet();
      for (Map.Entry<ThemeColorMap.ThemeKey, ColorUIResource> entry : entrySet) {
         ThemeColorMap.ThemeKey colorUIKey = entry.getKey();
         String description = keyToDescriptionMap.get(colorUIKey.getKey());
         // Replaces the key with one carrying the template description, so toString and the sort
         // show that description.
         if (description != null) {
            colorUIKey = new ThemeColorMap.ThemeKey(colorUIKey.getKey(), description);
         }
         set.add(new ColorUIKeyValuePair(colorUIKey, entry.getValue()));
      }
      // and then fill the gaps from the template
      Set<Map.Entry<String, String>> templateEntrySet = keyToDescriptionMap.entrySet();
      for (Map.Entry<String, String> templateEntry : templateEntrySet) {
         ColorUIKeyValuePair item = new ColorUIKeyValuePair(new ThemeColorMap.ThemeKey(templateEntry.getKey(), templateEntry.getValue()), null);
         set.add(item);
      }
      List list = new ArrayList(set);
      return list;
   }

   public Object getElementAt(int index)
   {
      return mColorUIKeyValuePairList.get(index);
   }

   public ThemeColorMap buildThemeColorMap()
   {
      // Contains only pairs with a non-null color, so cleared keys are missing from the map rather
      // than mapped to null.
      ThemeColorMap map = new ThemeColorMap(new HashMap());
      final Iterator iterator = mColorUIKeyValuePairList.iterator();
      while (iterator.hasNext()) {
         ColorUIKeyValuePair next = (ColorUIKeyValuePair) iterator.next();
         // do not include null entry
         if (next.mColorValue == null) {
            continue;
         }
         map.put(next.mColorUIKey, next.mColorValue);
      }
      return map;
   }

   public int getSize()
   {
      return mColorUIKeyValuePairList.size();
   }
}
