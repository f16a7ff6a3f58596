/*
 * Keeps one radial menu item list per modality in the child preference node "RadialMenu", stored
 * under the modality's key. Reads fall back to the built-in menu for that modality. Writes pass
 * the currently effective list as the default, and a reset deletes the key so that later reads
 * return the built-in list again.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.LinkedHashSet;
import java.util.List;

public class DefaultRadialMenuConfig implements ConfigurationStore {
   private final PreferenceNodeInterface preferenceNode;

   public DefaultRadialMenuConfig(PreferenceNodeInterface preferenceNodeInterface) {
      Preconditions.checkNotNull(preferenceNodeInterface);
      // All keys are kept under the child node named "RadialMenu" of the node passed in.
      this.preferenceNode = preferenceNodeInterface.preferenceNodeInterface("RadialMenu");
   }

   @Override
   public RadialMenuConfiguration getConfiguration(LogicalModality logicalModality) {
      Preconditions.checkNotNull(logicalModality);
      // When nothing is stored under the modality key, the items of DefaultRadialMenus for that
      // modality are returned.
      List<String> itemNames = PreferenceNodeUtilities.getStringList(this.preferenceNode, logicalModality.getKey(), Lists.<String>newArrayList(DefaultRadialMenus.getDefaultConfiguration(logicalModality).getItems()));

      return RadialMenuConfiguration.empty(logicalModality).withItems(itemNames);
   }

   @Override
   public void setConfiguration(RadialMenuConfiguration config) {
      Preconditions.checkNotNull(config);
      DebugUtilities.printTrace("Save radial menu configuration: " + config);
      
      // The default given to setStringList is the effective list read just before this write,
      // whether stored or built-in.
      final LinkedHashSet<String> defaultItems = getConfiguration(config.getModality()).getItems();
      PreferenceNodeUtilities.setStringList(this.preferenceNode, 
                                            config.getModality().getKey(), 
                                            Lists.newArrayList(config.getItems()), 
                                            Lists.newArrayList(defaultItems));
   }
   
   @Override
   public void resetConfiguration(LogicalModality logicalModality) {
       Preconditions.checkNotNull(logicalModality);
       DebugUtilities.printTrace("Remove radial menu configuration for modality["+logicalModality.getKey()+"]");
       // After removal, getConfiguration returns the DefaultRadialMenus items for this modality.
       this.preferenceNode.remove(logicalModality.getKey());
   }

}
