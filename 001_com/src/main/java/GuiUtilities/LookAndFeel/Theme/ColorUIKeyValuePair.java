/*
 * Pairs a theme key with its color, or with null when no color is set. Each pair gets a display
 * label, a case-insensitive ordering and an identity taken from the key alone, so two pairs with
 * the same key are equal whatever their colors.
 */
package GuiUtilities.LookAndFeel.Theme;

import StringUtilities.StringCheck;

import java.text.Collator;

import javax.swing.plaf.ColorUIResource;

class ColorUIKeyValuePair implements Comparable
{
   final ThemeColorMap.ThemeKey mColorUIKey;
   /**
    * Left mutable so an entry's color can be replaced while its key stays fixed.
    */
   ColorUIResource mColorValue;


   public ColorUIKeyValuePair(ThemeColorMap.ThemeKey key, ColorUIResource color)
   {
      mColorUIKey = key;
      mColorValue = color;
   }

   public void setColorValue(ColorUIResource color)
   {
      mColorValue = color;
   }

   public ColorUIResource getColorValue()
   {
      return mColorValue;
   }

   public String toString()
   {
      // Falls back to the raw key when the description is blank, so every row shows some text.
      if (StringCheck.isStringBlank(mColorUIKey.getDescription())) {
         return mColorUIKey.getKey();
      }
      return mColorUIKey.getDescription();
   }

   public int compareTo(ColorUIKeyValuePair colorListPanel)
   {
      // Both labels are uppercased before collating with the default locale's Collator, so
      // "background" and "Background" compare equal.
      return Collator.getInstance().compare(toString().toUpperCase(), colorListPanel.toString().toUpperCase());
   }

   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mColorUIKey == null) ? 0 : mColorUIKey.hashCode());
      return result;
   }


   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ColorUIKeyValuePair other = (ColorUIKeyValuePair) obj;
      if (mColorUIKey == null) {
         if (other.mColorUIKey != null)
            return false;
      }
      else if (!mColorUIKey.equals(other.mColorUIKey))
         return false;
      return true;
   }

   @Override
   public int compareTo(Object o)
   {
      return compareTo((ColorUIKeyValuePair) o);
   }
}
