/*
 * Lets the worklist register preference metadata in the viewer. General patterns map to
 * PreferenceMetadata.forPattern and category patterns to forCategoryPattern.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;

final class PreferenceMetadataCreator implements PreferenceMetadataProvider {

   @Override
   public void createGeneralPreferenceMetadata(String patternDescription) {
      Viewer.Preferences.PreferenceMetadata.forPattern(patternDescription);
   }

   @Override
   public void createLocalPreferenceMetadata(String categoryPatternDescription) {
      Viewer.Preferences.PreferenceMetadata.forCategoryPattern(categoryPatternDescription);
   }

}
