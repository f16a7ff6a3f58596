/*
 * Stores coordinate transforms under "fromUid->toUid" keys; they are added in bulk and can be
 * cleared. Every method synchronizes on the instance.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.logging.DebugManager;

import java.util.Map;

public class TransformCache
{
   private final Map transforms = Maps.newHashMap();

   synchronized CoordinateTransform findTransform(FrameOfReference a, FrameOfReference b)
   {
	  // Tries the direct key first: for frames A and B it looks up "A->B", then "B->A". The
	  // reverse entry is returned inverted, and only when it is linear, so a non-linear reverse
	  // entry yields null.
	  String key = TransformLoader.keyFor(a, b);
	  CoordinateTransform transform = (CoordinateTransform)transforms.get(key);
	  if (transform != null)
	  {
		 return transform;
	  }
	  key = TransformLoader.keyFor(b, a);
	  transform = (CoordinateTransform)transforms.get(key);
	  if (transform != null && transform.isLinear())
	  {
		 return transform.inverse();
	  }
	  return null;
   }

   public synchronized void clear()
   {
	  transforms.clear();
   }

   synchronized void addTransforms(Map transforms)
   {
	  if (transforms != null)
	  {
		 // Entries with an existing key are replaced; a null map is ignored.
		 this.transforms.putAll(transforms);
		 DebugManager.getDefault().printTrace("Got new transforms of size: " + this.transforms.size());
	  }
   }
}
