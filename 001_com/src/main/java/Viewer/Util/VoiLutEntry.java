/*
 * Immutable pairing of a VOI LUT transform with a display name and an index. Only the name is
 * checked for null. The two-argument constructor sets the index to -1.
 */
package Viewer.Util;

import com.google.common.base.Preconditions;
import com.syrobex.lib.rendering.VoiLutTransform;

/**
 * VOI LUT Entry
 */
public class VoiLutEntry
{
   private final VoiLutTransform transform;
   private final String name;
   private final int index;

   public VoiLutEntry(VoiLutTransform transform, String name, int index)
   {
      this.name = Preconditions.checkNotNull(name);
      this.transform = transform;
      this.index = index;
   }

   public VoiLutEntry(VoiLutTransform transform, String name)
   {
      this(transform, name, -1);
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return name;
   }

   public VoiLutTransform getTransform()
   {
      return transform;
   }

   @Override
   public String toString()
   {
      // Reads the transform's window level, so calling this needs a non-null transform.
      return "[" + getClass().getName() + ":" + name + ", " + transform.getWindowLevel() + "]";
   }
}
