/*
 * Lets an object configure itself from a map of settings.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.Map;

public interface MapConfigurable {
   void configure(Map description);
}
