package Viewer.Util;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * Holds information on a windowing preset either from a LUT or one that is derived after computing values of
 * the Image .e.g. AUTO, MED etc.
 * <p>
 * Namely, this contains: a) the index of the preset,
 * b) the name, and c) the preset itself i.e. the values used for transforming values to the current colour map
 * <p>
 * A WindowLevelPreset is considered to be Comparable; the order is determined by the index number. If two (or more
 * ) WindowLevelPresets happen to have the same index number the name is used to break the tie. If name also ties,
 * then the window levels are compared.
 *
 */
public class WindowLevelPreset implements Comparable
{
   private int index;
   private String name;
   private WindowLevel windowLevel;
      
   /**
    * The constructor.
    */
   public WindowLevelPreset(int index, String name, WindowLevel windowLevel)
   {
      this.index = index;
      this.name = name;
      if (windowLevel != null)
      {
         // The window level is copied, so later changes to the caller's object do not affect this
         // preset.
         this.windowLevel = new WindowLevel(windowLevel);
      }
      // If the name is not set, but the w/l is then use the w/l to construct the name.
      if (this.name == null && this.windowLevel != null)
      {
         // A nameless preset with a window level is named from it in brackets. With neither name
         // nor window level, the name stays null.
         this.name = '['+ windowLevel.getUiString()+ ']';
      }
   }
   
   /**
    * The constructor.
    */
   public WindowLevelPreset(String name, WindowLevel windowLevel)
   {
      this(-1, name, windowLevel);
   }
   
   /**
    * The constructor.
    */
   public WindowLevelPreset(int index, String name, double width, double centre)
   {
      this(index, name, WindowLevel.createWindowLevelFromWidthCentre(width, centre));
   }

   /**
    * Get the index.
    *
    * @return  the index.
    */
   public int getIndex()
   {
      return this.index;
   }
   
   /**
    * @return index for display in GUI
    */
   public int getDisplayIndex()
   {
      // The display index is the index offset by 0x0072 (114). For example, an index of 0x0073
      // displays as 1.
      return index - 0x0072;
   }
   
   /**
    * Get the name of the preset.
    *
    * @return
    */
   public String getName()
   {
      return name;
   }
   
   /**
    * Get the actual preset.
    *
    * @return  the preset
    */
   public WindowLevel getWindowLevel()
   {
      return windowLevel;
   }
   
   public double getWidth()
   {
   	return windowLevel.getWidth();
   }
   
   public double getCentre()
   {
   	return windowLevel.getCentre();
   }
   
   /**
    * Compare object by index number, name and window level.
    */
   @Override
   public boolean equals(Object other)
   {
      if (!(other instanceof WindowLevelPreset))
      {
         return false;
      }
      
      final WindowLevelPreset that = (WindowLevelPreset) other;
      
      // The name and window level may be null, e.g. for palette-colour AUTO presets; two nulls are equal.
      return (this.index == that.getIndex() &&
         (this.name == null ? that.getName() == null : this.name.equals(that.getName())) &&
         (this.windowLevel == null ? that.windowLevel == null : this.windowLevel.equals(that.windowLevel)));
   }
   
   /**
    * Compare this instance to another object, namely by index number.
    */
   @Override
   public int compareTo(Object o)
   {
      int result = 0;
      
      final WindowLevelPreset other = (WindowLevelPreset) o;
      
      if (this.index != other.index)  // if index aren't equal then order by the index.
      {
         // Subtraction is used to order by index. Indices far enough apart can overflow int and
         // give the wrong sign.
         result = this.index - other.index;
      }
      else if (!this.getName().equals(other.getName())) // if not the same name then order by the name.
      {
         result =  this.getName().compareTo(other.getName());
      }
      else
      {
         result = this.windowLevel.compareTo(other.windowLevel); // Backup is to order by the w/l's.
      }
      return result;
   }

   /**
    * Get the hash code.
    */
   @Override
   public int hashCode()
   {
      int hash = 17;
      hash = hash * 37 + this.index;
      hash = hash * 37 + (this.name == null ? 0 : this.name.hashCode());
      hash = hash * 37 + (this.windowLevel == null ? 0 : this.windowLevel.hashCode());
      return hash;
   }
   
   /**
    * Return a String of a description of this instance.
    */
   @Override
   public String toString()
   {
      return "[" + this.getClass().getName() + ":" + name + ", " + windowLevel + "]";
      
   }
}
