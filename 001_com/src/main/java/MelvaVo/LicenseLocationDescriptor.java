/*
 * Wizard step for picking a license file from disk. getExtra always returns the finish descriptor.
 * getSummary returns the options step ID in auto selection mode and the no-internet step ID
 * otherwise.
 */
package MelvaVo;

public class LicenseLocationDescriptor extends StatusPanel2
{
   public static final String LOCATION_DESCRIPTOR_ID = LicenseKeys.ID_PREFIX + "LocationDescriptor";


   public LicenseLocationDescriptor()
   {
      setIdentifier(LOCATION_DESCRIPTOR_ID);
      setComponent(new LicenseFileSelectionPanel(this));
   }


   @Override
   public Object getExtra()
   {
      return ViewPanel.FINISH_DESCRIPTOR;
   }


   @Override
   public Object getSummary()
   {
      // Compared by reference, so the property must hold the same STATE_SELECTION_AUTO object that
      // LicenseOptionsPanel.applyChoice stores.
      if (getOwner().getDataModel().getProperty(LicenseDataModel.STATE_SELECTION_PROPERTY) == LicenseDataModel.STATE_SELECTION_AUTO)
      {
         return LicenseOptionsDescriptor.STATE_DESCRIPTOR_ID;
      }
      return NoInternetAccessDescriptor.NO_INTERNET_DESCRIPTOR_ID;
   }


   @Override
   public void onActivate()
   {
      // Next starts disabled each time this step becomes active.
      getOwner().setNextEnabled(false);
   }
}
